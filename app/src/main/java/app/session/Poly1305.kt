/*
 * Computes a Poly1305 tag with 64-bit arithmetic on five 26-bit limbs. The key's first half
 * becomes the clamped multiplier r, and the message is absorbed 16 bytes at a time into
 * accumulator h. h is then fully reduced with a branch-free select, and the key's second half s is
 * added modulo 2^128. The two helpers do all little-endian byte conversion.
 */
package app.session

// Poly1305 one-time authenticator: 16-byte tag of message under a 32-byte key (r || s), in 26-bit limbs.
fun computePoly1305(key: ByteArray, message: ByteArray): ByteArray {
    // An empty message skips the loop, leaving h at zero, so the tag equals the last 16 key bytes.
    require(key.size == 32) { "The key length in bytes must be 32." }
    // Sixteen block bytes plus one byte for the appended 1.
    val buffer = ByteArray(17)
    // Overlapping 4-byte reads, shifted by 2, 4, 6 and 8 bits, align each limb to a 26-bit
    // boundary. The masks also clamp r as Poly1305 requires.
    val r0 = readUnsigned32(key, 0) and 67108863L
    val r1 = (readUnsigned32(key, 3) shr 2) and 67108611L
    val r2 = (readUnsigned32(key, 6) shr 4) and 67092735L
    val r3 = (readUnsigned32(key, 9) shr 6) and 66076671L
    val r4 = (readUnsigned32(key, 12) shr 8) and 1048575L
    // Because 2^130 is congruent to 5 modulo the prime, partial products that overflow the top
    // limb fold back in as 5 times r.
    val s1 = r1 * 5L
    val s2 = r2 * 5L
    val s3 = r3 * 5L
    val s4 = r4 * 5L
    var offset = 0
    var h0 = 0L
    var h1 = 0L
    var h2 = 0L
    var h3 = 0L
    var h4 = 0L
    while (offset < message.size) {
        val blockSize = minOf(16, message.size - offset)
        message.copyInto(buffer, destinationOffset = 0, startIndex = offset, endIndex = offset + blockSize)
        // The 1 byte after the data marks the block's length. For a short block, the rest of the
        // buffer is zeroed so earlier bytes do not leak into it.
        buffer[blockSize] = 1
        if (blockSize != 16) {
            buffer.fill(0, blockSize + 1, 17)
        }
        val t0 = h0 + (readUnsigned32(buffer, 0) and 67108863L)
        val t1 = h1 + ((readUnsigned32(buffer, 3) shr 2) and 67108863L)
        val t2 = h2 + ((readUnsigned32(buffer, 6) shr 4) and 67108863L)
        val t3 = h3 + ((readUnsigned32(buffer, 9) shr 6) and 67108863L)
        // The pad byte shifted by 24 lands at bit 128 of the block value, which is the 2^128 term
        // for a full block.
        val t4 = h4 + (((readUnsigned32(buffer, 12) shr 8) and 67108863L) or (buffer[16].toLong() shl 24))
        // h = (h + block) * r mod 2^130 - 5, with carries
        val d0 = t4 * s1 + (t3 * s2 + (t2 * s3 + (t1 * s4 + t0 * r0)))
        val d1 = t4 * s2 + (t3 * s3 + (t2 * s4 + (t1 * r0 + t0 * r1))) + (d0 shr 26)
        val d2 = t4 * s3 + (t3 * s4 + (t2 * r0 + (t1 * r1 + t0 * r2))) + (d1 shr 26)
        val d3 = t4 * s4 + (t3 * r0 + (t2 * r1 + (t1 * r2 + t0 * r3))) + (d2 shr 26)
        val d4 = t4 * r0 + (t3 * r1 + (t2 * r2 + (t1 * r3 + t0 * r4))) + (d3 shr 26)
        h4 = d4 and 67108863L
        // Overflow above limb 4 is multiplied by 5 and folded back into limb 0.
        val carry = (d4 shr 26) * 5L + (d0 and 67108863L)
        h1 = (d1 and 67108863L) + (carry shr 26)
        // Advancing by 16 even after a short final block ends the loop.
        offset += 16
        h2 = d2 and 67108863L
        h3 = d3 and 67108863L
        h0 = carry and 67108863L
    }

    // fully carry h
    val c2 = h2 + (h1 shr 26)
    val f2 = c2 and 67108863L
    val c3 = h3 + (c2 shr 26)
    val f3 = c3 and 67108863L
    val c4 = h4 + (c3 shr 26)
    val f4 = c4 and 67108863L
    val c0 = (c4 shr 26) * 5L + h0
    val f0 = c0 and 67108863L
    val f1 = (h1 and 67108863L) + (c0 shr 26)

    // g = h + 5 - 2^130
    val g0 = f0 + 5L
    val g1 = f1 + (g0 shr 26)
    val g2 = f2 + (g1 shr 26)
    val g3 = f3 + (g2 shr 26)
    val g4 = f4 + (g3 shr 26) - 67108864L

    // keepMask is all ones when g is negative (h < p): keep h, otherwise take g
    val keepMask = g4 shr 63
    val takeMask = keepMask.inv()
    val sel1 = (f1 and keepMask) or (g1 and 67108863L and takeMask)
    val sel2 = (f2 and keepMask) or (g2 and 67108863L and takeMask)
    val sel3 = (f3 and keepMask) or (g3 and 67108863L and takeMask)

    // tag = (h + s) mod 2^128
    val mac0 = readUnsigned32(key, 16) +
        (((f0 and keepMask) or (g0 and 67108863L and takeMask) or (sel1 shl 26)) and 4294967295L)
    // Each word carries the bits above 32 from the previous sum. Masking mac3 discards anything
    // beyond 128 bits.
    val mac1 = readUnsigned32(key, 20) + (((sel1 shr 6) or (sel2 shl 20)) and 4294967295L) + (mac0 shr 32)
    val mac2 = readUnsigned32(key, 24) + (((sel2 shr 12) or (sel3 shl 14)) and 4294967295L) + (mac1 shr 32)
    val mac3 = (readUnsigned32(key, 28) +
        (((((g4 and takeMask) or (f4 and keepMask)) shl 8) or (sel3 shr 18)) and 4294967295L) +
        (mac2 shr 32)) and 4294967295L

    val tag = ByteArray(16)
    // The tag is written as four little-endian 32-bit words.
    writeLittleEndian32(tag, mac0 and 4294967295L, 0)
    writeLittleEndian32(tag, mac1 and 4294967295L, 4)
    writeLittleEndian32(tag, mac2 and 4294967295L, 8)
    writeLittleEndian32(tag, mac3, 12)
    return tag
}

/**
 * Bytes are masked to 0..255 before shifting so that negative Byte values do not sign-extend. The
 * caller must leave offset + 3 inside the array.
 */
fun readUnsigned32(bytes: ByteArray, offset: Int): Long {
    var result = (bytes[offset].toLong() and 255L) or
        ((bytes[offset + 1].toLong() and 255L) shl 8) or
        ((bytes[offset + 2].toLong() and 255L) shl 16) or
        ((bytes[offset + 3].toLong() and 255L) shl 24)
    return result and 4294967295L
}

/**
 * Only the low 32 bits of value are written, least significant byte first. Higher bits are
 * dropped.
 */
fun writeLittleEndian32(bytes: ByteArray, value: Long, offset: Int) {
    var mutableValue = value
    var index = offset
    while (index < offset + 4) {
        bytes[index] = (mutableValue and 255L).toByte()
        ++index
        mutableValue = mutableValue shr 8
    }
}

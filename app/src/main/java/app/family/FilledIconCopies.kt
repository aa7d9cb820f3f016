// Copies of material-icons' Icons.Filled.Error and Icons.Filled.Phone that R8 inlined into
// PeerItemContent and ConnectButtonContent, left behind when those became composables on the real
// Icons.Filled.* (compiled-form names kept). Out of the build: see the exclusion list in app/pom.xml.
package app.family

/**
 * Returns the cached vector when one is present. Otherwise it builds the vector and stores it in
 * Vectors.error.
 */
fun errorIconCopy(): ImageVector {
    // Error icon is built once and cached.
    var error = Vectors.error
    // The error icon is built on first use only and read from the cache afterwards.
    if (error == null) {
        // 24 by 24 viewport.
        val builder = VectorBuilder("Filled.Error", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val fillType = VectorDefaults.defaultFillType
        val fill = SolidColor(Color.Black)
        val path = T_2.e(12.0f, 2.0f)
        path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
        path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
        path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
        path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
        path.close()
        path.moveTo(13.0f, 17.0f)
        path.horizontalLineToRelative(-2.0f)
        path.verticalLineToRelative(-2.0f)
        path.horizontalLineToRelative(2.0f)
        path.verticalLineToRelative(2.0f)
        path.close()
        path.moveTo(13.0f, 13.0f)
        path.horizontalLineToRelative(-2.0f)
        path.lineTo(11.0f, 7.0f)
        path.horizontalLineToRelative(2.0f)
        path.verticalLineToRelative(6.0f)
        path.close()
        // The three closed subpaths above go in as a single path with one black fill.
        VectorBuilder.addPath(builder, path.nodes, fill)
        error = builder.build()
        // Stored before returning, so every later call skips the build.
        Vectors.error = error
    }
    return error
}

/**
 * Same caching as errorIconCopy, with IconCache.phone as the slot.
 */
fun phoneIconCopy(): ImageVector {
    // Phone icon is built once and cached.
    var phone = IconCache.phone
    // Built on first use only, then read from the cache on every later
    // recomposition.
    if (phone == null) {
        // 24 by 24 viewport.
        val builder = VectorBuilder("Filled.Phone", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val fillType = VectorDefaults.defaultFillType
        val fill = SolidColor(Color.Black)
        val path = T_2.e(6.62f, 10.79f)
        path.curveToRelative(1.44f, 2.83f, 3.76f, 5.14f, 6.59f, 6.59f)
        path.lineToRelative(2.2f, -2.2f)
        path.curveToRelative(0.27f, -0.27f, 0.67f, -0.36f, 1.02f, -0.24f)
        path.curveToRelative(1.12f, 0.37f, 2.33f, 0.57f, 3.57f, 0.57f)
        path.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
        path.verticalLineTo(20.0f)
        path.curveToRelative(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
        path.curveToRelative(-9.39f, 0.0f, -17.0f, -7.61f, -17.0f, -17.0f)
        path.curveToRelative(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
        path.horizontalLineToRelative(3.5f)
        path.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
        path.curveToRelative(0.0f, 1.25f, 0.2f, 2.45f, 0.57f, 3.57f)
        path.curveToRelative(0.11f, 0.35f, 0.03f, 0.74f, -0.25f, 1.02f)
        path.lineToRelative(-2.2f, 2.2f)
        path.close()
        // The single closed outline goes in as one path with a black fill.
        VectorBuilder.addPath(builder, path.nodes, fill)
        phone = builder.build()
        // Once this is set, the path above is never built again in this process.
        IconCache.phone = phone
    }
    return phone
}

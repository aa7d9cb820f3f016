/*
 * Serialises a value into a file through a buffered sink over a read-write handle, and refuses to
 * run once the inherited closed flag is set. Both use blocks close the sink and the handle even if
 * writing throws.
 */
package app.fileio

import app.serialization.ValueSerializer
import java.util.concurrent.atomic.AtomicBoolean
import okio.FileSystem
import okio.Path
import okio.buffer

class FileWriteTask(
    fileSystem: FileSystem,
    file: Path
) : FileOperation(fileSystem, file) {

    override suspend fun writeFile(value: Any) {
        val alreadyClosed = (closed.value as AtomicBoolean).get()
        check(!alreadyClosed) {
            "This scope has already been closed."
        }

        val handle = fileSystem.openReadWrite(file)

        handle.use {
            it.sink().buffer().use { sink ->
                ValueSerializer.writeTo(value, sink)
                // Flushes sink and handle after value is written, while they are still open.
                sink.flush()
            }
        }
    }
}

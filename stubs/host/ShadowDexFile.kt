// Stand-in for the phone's dex: Robolectric has no APK dex, so this shadow of dalvik.system.DexFile lists the
// class names on the JVM's class path, where ARouter's route scan (ClassUtils) looks for its generated routes.
import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration
import java.util.zip.ZipFile

@Implements(DexFile::class)
class ShadowDexFile {
    /**
     * The file name is ignored, so every DexFile lists the same class path; a real DexFile reads
     * the named file.
     */
    @Implementation
    fun __constructor__(fileName: String) {}

    @Implementation
    fun entries(): Enumeration<String> {
        val names = System.getProperty("java.class.path").split(File.pathSeparator).map(::File).flatMap { path ->
            if (path.isDirectory) {
                path.walk().filter { it.isFile }.map { it.relativeTo(path).path }.toList()
            } else if (path.isFile) {
                ZipFile(path).use { zip -> zip.entries().toList().map { it.name } }
            } else {
                emptyList()
            }
        }
        return Collections.enumeration(names.filter { it.endsWith(".class") }.map { it.removeSuffix(".class").replace('/', '.') })
    }

    @Implementation
    fun close() {}
}

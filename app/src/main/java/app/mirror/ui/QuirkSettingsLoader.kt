package app.mirror.ui

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import app.compose.DebugUi
import java.util.Arrays
import java.util.HashSet

// CameraX's QuirkSettingsLoader (camera-core), which R8 merged into MirrorScreens. The real library
// serves it; it stays out of the build.
abstract class QuirkSettingsLoader {
    companion object {
        @JvmStatic
        fun loadQuirkSettings(context: Context, bundle: Bundle): QuirkSettings {
            // The default-quirk flag defaults to true when the metadata does not contain the key.
            val defaultQuirkEnabled = bundle.getBoolean("androidx.camera.core.quirks.DEFAULT_QUIRK_ENABLED", true)
            // Each key's value is the int id of a string-array resource that lists fully qualified
            // class names.
            val forceEnabled = readResourceArray(context, "androidx.camera.core.quirks.FORCE_ENABLED", bundle)
            val forceDisabled = readResourceArray(context, "androidx.camera.core.quirks.FORCE_DISABLED", bundle)
            DebugUi.debug("QuirkSettingsLoader", "Loaded quirk settings from metadata:")
            DebugUi.debug("QuirkSettingsLoader", "  KEY_DEFAULT_QUIRK_ENABLED = $defaultQuirkEnabled")
            DebugUi.debug("QuirkSettingsLoader", "  KEY_QUIRK_FORCE_ENABLED = " + Arrays.toString(forceEnabled))
            DebugUi.debug("QuirkSettingsLoader", "  KEY_QUIRK_FORCE_DISABLED = " + Arrays.toString(forceDisabled))
            val enabledClasses = loadQuirkClasses(forceEnabled)
            // The sets are copied into new HashSets before being handed to QuirkSettings, so the
            // settings object does not share the sets built here.
            val enabledCopy = HashSet(enabledClasses)
            // A class named in both arrays ends up in both sets, and nothing here resolves the
            // conflict.
            val disabledClasses = loadQuirkClasses(forceDisabled)
            val disabledCopy = HashSet(disabledClasses)
            return QuirkSettings(defaultQuirkEnabled, enabledCopy, disabledCopy)
        }

        @JvmStatic
        fun readResourceArray(
            context: Context,
            key: String,
            bundle: Bundle,
        ): Array<String> {
            // A missing key yields an empty array rather than an error. The same happens for a key
            // without an integer resource id and for an id with no string-array resource behind
            // it. Each of the latter two cases logs a warning.
            if (!bundle.containsKey(key)) {
                return arrayOf()
            }
            // The -1 default marks a key whose value is not a usable int resource id.
            val resourceId = bundle.getInt(key, -1)
            // Bundle.getInt also returns the -1 default when the key holds a value of another
            // type.
            if (resourceId == -1) {
                DebugUi.warn("QuirkSettingsLoader", "Resource ID not found for key: $key")
                return arrayOf()
            }
            return try {
                // Only NotFoundException is caught here, so any other failure propagates to the
                // caller.
                context.resources.getStringArray(resourceId)
            } catch (exc: Resources.NotFoundException) {
                DebugUi.warnWithCause("QuirkSettingsLoader", "Quirk class names resource not found: $resourceId", exc)
                arrayOf()
            }
        }

        @JvmStatic
        fun loadQuirkClasses(classNames: Array<String>): HashSet<Class<*>> {
            val hashSet = HashSet<Class<*>>()
            for (className in classNames) {
                val cls: Class<*>? = try {
                    // Class.forName also initializes the class, so its static initializers run
                    // here even if the class is later rejected.
                    val cls2 = Class.forName(className)
                    // Only classes that implement Quirk are kept. Unknown names and non-Quirk
                    // classes are logged and dropped, and the rest of the array is still
                    // processed.
                    if (Quirk::class.java.isAssignableFrom(cls2)) {
                        cls2
                    } else {
                        DebugUi.warn("QuirkSettingsLoader", "$className does not implement the Quirk interface.")
                        null
                    }
                } catch (exc: ClassNotFoundException) {
                    DebugUi.warnWithCause("QuirkSettingsLoader", "Class not found: $className", exc)
                    null
                }
                if (cls != null) {
                    // Duplicate names collapse into a single entry in the set.
                    hashSet.add(cls)
                }
            }
            return hashSet
        }

    }
}

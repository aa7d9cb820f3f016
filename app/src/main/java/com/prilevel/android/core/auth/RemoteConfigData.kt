/*
 * Holds remote configuration decoded with kotlinx.serialization, split into three nested groups
 * for plan limits, safety settings and app-wide flags. Each nested class maps snake_case keys to
 * properties through @SerialName, so a renamed key in the input must be renamed here too. A field
 * with a default may be absent from the input, but a missing field without one makes decoding
 * fail. Each nested toString prints keys under their serial names, so log output reads like the
 * source keys.
 */
package com.prilevel.android.core.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoteConfigData(
    val plan: PlanConfig,
    val safety: SafetyConfig,
    val app: AppConfig
) {
    /**
     * Four fields have defaults: free resolution 360, free voice false, free local mirror true,
     * and paid resolution 720. Input carrying only the other four keys still decodes, with these
     * values filled in.
     */
    @Serializable
    data class PlanConfig(
        @SerialName("free_daily_remote_minutes") val freeDailyRemoteMinutes: Int,
        @SerialName("free_max_family_links") val freeMaxFamilyLinks: Int,
        @SerialName("free_remote_resolution") val freeRemoteResolution: Int = 360,
        @SerialName("free_voice_enabled") val freeVoiceEnabled: Boolean = false,
        @SerialName("free_local_mirror_unlimited") val freeLocalMirrorUnlimited: Boolean = true,
        @SerialName("paid_max_family_links") val paidMaxFamilyLinks: Int,
        @SerialName("paid_remote_resolution") val paidRemoteResolution: Int = 720,
        @SerialName("paid_session_max_minutes") val paidSessionMaxMinutes: Int
    ) {
        // Lists the fields under their serial names.
        override fun toString(): String =
            "PlanConfig(free_daily_remote_minutes=$freeDailyRemoteMinutes, " +
                "free_max_family_links=$freeMaxFamilyLinks, " +
                "free_remote_resolution=$freeRemoteResolution, " +
                "free_voice_enabled=$freeVoiceEnabled, " +
                "free_local_mirror_unlimited=$freeLocalMirrorUnlimited, " +
                "paid_max_family_links=$paidMaxFamilyLinks, " +
                "paid_remote_resolution=$paidRemoteResolution, " +
                "paid_session_max_minutes=$paidSessionMaxMinutes)"
    }

    /**
     * No field here has a default, so a missing safety key rejects the entire RemoteConfigData,
     * not just this group.
     */
    @Serializable
    data class SafetyConfig(
        @SerialName("helper_safe_resolution") val helperSafeResolution: Int,
        @SerialName("helper_boost_duration_seconds") val helperBoostDurationSeconds: Int,
        @SerialName("contact_aging_days") val contactAgingDays: Int,
        @SerialName("max_helpers_per_senior") val maxHelpersPerSenior: Int,
        @SerialName("session_safety_check_minutes") val sessionSafetyCheckMinutes: Int
    ) {
        // Lists the fields under their serial names.
        override fun toString(): String =
            "SafetyConfig(helper_safe_resolution=$helperSafeResolution, " +
                "helper_boost_duration_seconds=$helperBoostDurationSeconds, " +
                "contact_aging_days=$contactAgingDays, " +
                "max_helpers_per_senior=$maxHelpersPerSenior, " +
                "session_safety_check_minutes=$sessionSafetyCheckMinutes)"
    }

    /**
     * The minimum version and announcement type stay raw strings; nothing here parses or checks
     * them.
     */
    @Serializable
    data class AppConfig(
        @SerialName("maintenance_mode") val maintenanceMode: Boolean,
        @SerialName("minimum_app_version") val minimumAppVersion: String,
        @SerialName("announcement_message") val announcementMessage: String,
        @SerialName("announcement_type") val announcementType: String,
        @SerialName("turn_enabled") val turnEnabled: Boolean
    ) {
        // Lists the fields under their serial names.
        override fun toString(): String =
            "AppConfig(maintenance_mode=$maintenanceMode, " +
                "minimum_app_version=$minimumAppVersion, " +
                "announcement_message=$announcementMessage, " +
                "announcement_type=$announcementType, " +
                "turn_enabled=$turnEnabled)"
    }
}

// Copies of material-icons' Filled.Email, Filled.PrivacyTip, AutoMirrored.Filled.Logout and Filled.Person
// that R8 inlined into SettingsContent and SettingsSectionContent, left behind when those became composables
// on the real Icons.* (compiled-form names kept). Out of the build: see the exclusion list in app/pom.xml.
package app.settings

/**
 * Returns Any, so a caller must cast the result to use it as an icon.
 */
fun emailIconCopy(): Any {
    // The icon is built once and cached
    var icon = A.g_2.c
    // The icon is built on first use and stored in a static field, so later rows
    // and recompositions skip the path construction; two threads racing here at
    // most build it twice.
    if (icon == null) {
        // The viewport is 24 by 24; the last false leaves the icon unmirrored in
        // right-to-left layouts.
        val builder = P0.e_2("Filled.Email", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val fillType = I_2.a
        val fill = S_2(J0.t_2.b)
        val path = P0.g_2()
        path.j(20.0f, 4.0f)
        path.h(4.0f, 4.0f)
        path.d(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
        path.h(2.0f, 18.0f)
        path.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
        path.g(16.0f)
        path.d(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
        path.h(22.0f, 6.0f)
        path.d(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
        path.a()
        path.j(20.0f, 8.0f)
        path.i(-8.0f, 5.0f)
        path.i(-8.0f, -5.0f)
        path.h(4.0f, 6.0f)
        path.i(8.0f, 5.0f)
        path.i(8.0f, -5.0f)
        path.o(2.0f)
        path.a()
        // The path is added with the fill before build, and build must come last,
        // since the builder yields the finished vector only once all paths are
        // added.
        P0.e_2.a(builder, path.a, fill)
        icon = builder.b()
        A.g_2.c = icon
    }
    return icon
}

/**
 * The first call builds the icon; later calls return that same cached instance.
 */
fun privacyTipIconCopy(): Any {
    // Same lazy, cached construction as the email icon, held in its own static
    // field.
    var icon = T0.c_2.e
    if (icon == null) {
        val builder = P0.e_2("Filled.PrivacyTip", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val fillType = I_2.a
        val fill = S_2(J0.t_2.b)
        val path = P0.g_2()
        path.j(12.0f, 1.0f)
        path.h(3.0f, 5.0f)
        path.o(6.0f)
        path.d(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f)
        path.d(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f)
        path.n(5.0f)
        path.h(12.0f, 1.0f)
        // The repeated line to the starting point is harmless: it closes at a
        // point already reached, before the close call.
        path.h(12.0f, 1.0f)
        path.a()
        path.j(11.0f, 7.0f)
        path.g(2.0f)
        path.o(2.0f)
        path.g(-2.0f)
        path.n(7.0f)
        path.a()
        path.j(11.0f, 11.0f)
        path.g(2.0f)
        path.o(6.0f)
        path.g(-2.0f)
        path.n(11.0f)
        path.a()
        P0.e_2.a(builder, path.a, fill)
        icon = builder.b()
        T0.c_2.e = icon
    }
    return icon
}

/**
 * Built once and cached like the other icons, but this is the only one flagged to mirror.
 */
fun logoutIconCopy(): Any {
    // Shares a holder with the person icon but uses a different field, so the two caches never
    // overwrite each other.
    var icon = a.a_2.b
    if (icon == null) {
        // The true flag lets this icon flip in right-to-left layouts, unlike the
        // other two row icons.
        val builder = P0.e_2("AutoMirrored.Filled.Logout", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0,
                true, 96)
        val fillType = I_2.a
        val fill = S_2(J0.t_2.b)
        val path = P0.g_2()
        path.j(17.0f, 7.0f)
        path.i(-1.41f, 1.41f)
        path.h(18.17f, 11.0f)
        path.f(8.0f)
        path.o(2.0f)
        path.g(10.17f)
        path.i(-2.58f, 2.58f)
        path.h(17.0f, 17.0f)
        path.i(5.0f, -5.0f)
        path.a()
        path.j(4.0f, 5.0f)
        path.g(8.0f)
        path.n(3.0f)
        path.f(4.0f)
        path.d(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
        path.o(14.0f)
        path.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
        path.g(8.0f)
        path.o(-2.0f)
        path.f(4.0f)
        path.n(5.0f)
        path.a()
        P0.e_2.a(builder, path.a, fill)
        icon = builder.b()
        a.a_2.b = icon
    }
    return icon
}

/**
 * Same build-once pattern, but this path starts from a point given when the path is created
 * instead of from an empty path.
 */
fun personIconCopy(): Any {
    // The icon is stored in a shared static field, so the path is built at
    // most once per process and reused by every row after it.
    var personIcon = a.a_2.f
    // Builds the filled person icon once and caches it
    if (personIcon == null) {
        // A 24 by 24 viewport path: a circle of radius 4 centred at 12,8 for
        // the head, then a body shape from y 14 down to y 20 spanning 16 units
        // wide.
        val builder = P0.e_2("Filled.Person", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val fill = S_2(J0.t_2.b)
        val path = T_2.e(12.0f, 12.0f)
        path.d(2.21f, 0.0f, 4.0f, -1.79f, 4.0f, -4.0f)
        path.l(-1.79f, -4.0f, -4.0f, -4.0f)
        path.l(-4.0f, 1.79f, -4.0f, 4.0f)
        path.l(1.79f, 4.0f, 4.0f, 4.0f)
        path.a()
        path.j(12.0f, 14.0f)
        path.d(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f)
        path.o(2.0f)
        path.g(16.0f)
        path.o(-2.0f)
        path.d(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
        path.a()
        P0.e_2.a(builder, path.a, fill)
        // The instance is fully built before it is stored, so a later read of the field never sees
        // a partly built icon.
        personIcon = builder.b()
        a.a_2.f = personIcon
    }
    return personIcon
}

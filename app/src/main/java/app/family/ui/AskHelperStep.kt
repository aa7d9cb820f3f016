package app.family.ui

/**
 * The steps of the ask-for-help sheet: the family list loads, the senior picks a helper, waits for
 * the answer, and the session starts.
 */
enum class AskHelperStep { LOADING, PICKER, WAITING, SESSION }

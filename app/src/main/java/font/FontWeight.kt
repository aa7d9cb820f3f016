package font

/**
 * Class that represents the weight of the font.
 *
 * @param weight weight value of the font, has to be in range [1, 1000]
 */
data class FontWeight(val weight: Int) : Comparable<FontWeight> {

    init {
        // Construction fails with IllegalArgumentException outside 1..1000, so every instance
        // holds a valid weight.
        require(weight in 1..1000) {
            "Font weight can be in range [1, 1000]. Current value: $weight"
        }
    }

    /**
     * Order is by number alone: Normal (400) < SemiBold (600) < Bold (700).
     */
    override fun compareTo(other: FontWeight): Int = weight.compareTo(other.weight)

    companion object {
        val W600 = FontWeight(600)

        /**
         * Normal weight constant (400).
         */
        val Normal = FontWeight(400)

        val Medium = FontWeight(500)

        // This is the same instance as W600, not a second object.
        val SemiBold = W600


        val Bold = FontWeight(700)

        // These are the nine weights 100 to 900, in ascending order.
        val FontWeights = listOf(
            FontWeight(100),
            FontWeight(200),
            FontWeight(300),
            Normal,
            Medium,
            SemiBold,
            Bold,
            FontWeight(800),
            FontWeight(900)
        )
    }
}

package config

/**
 * How ad cards are styled: the background of their buttons and the colour of their texts.
 */
data class AdVisualSettings(val buttonBackgroundResource: Int, val textColor: Int)

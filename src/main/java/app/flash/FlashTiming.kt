package app.flash

/**
 * How long the torch stays on and then off in one blink, in milliseconds.
 */
data class FlashTiming(val onTime: Long, val offTime: Long) {
    constructor(onTime: Int, offTime: Int) : this(onTime.toLong(), offTime.toLong())
}

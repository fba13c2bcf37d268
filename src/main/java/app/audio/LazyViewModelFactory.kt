package app.audio

/**
 * A stream volume in percent of the stream's maximum, with the AudioManager flags to set it with.
 */
data class LazyViewModelFactory(val stream: Int, val percent: Int, val flags: Int = 0)

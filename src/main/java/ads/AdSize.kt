package ads

/**
 * Banner sizes: ADAPTIVE follows the container width, RECTANGLE is a full-width banner 100 dp
 * high and LARGE_ANCHOR one 250 dp high.
 */
enum class AdSize {
    ADAPTIVE,
    RECTANGLE,
    LARGE_ANCHOR
}

package app.photo.core.filter;

/**
 * The filters offered on the filter screen, in the order of its preview grid.
 */
public enum FilterEffect {
    /**
     * Reordering or inserting constants changes which filter each grid position shows.
     */
    NONE,
    AUTO_FIX,
    BRIGHTNESS,
    CONTRAST,
    DOCUMENTARY,
    DUE_TONE,
    FILL_LIGHT,
    FISH_EYE,
    GRAIN,
    GRAY_SCALE,
    LOMISH,
    NEGATIVE,
    POSTERIZE,
    SATURATE,
    SEPIA,
    SHARPEN,
    TEMPERATURE,
    TINT,
    VIGNETTE,
    CROSS_PROCESS,
    BLACK_WHITE,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
    ROTATE
}

package mode

/** The tool active in the free-hand crop: none, the lasso cut, or the eraser. */
enum class EditMode { NONE, LASSO, ERASER }

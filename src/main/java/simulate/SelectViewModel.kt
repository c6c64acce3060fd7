package simulate

import androidx.lifecycle.ViewModel

/** The make-pack screen's selection state, kept across configuration changes. */
class SelectViewModel : ViewModel()

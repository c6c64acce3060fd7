package base

import androidx.appcompat.app.AppCompatActivity

/** Base of the crop ("clip") maker screens. */
open class ClipBaseActivity : AppCompatActivity()

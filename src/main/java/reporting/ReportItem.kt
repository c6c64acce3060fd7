package reporting

/** One reason of the report page: its label, an optional description, the key sent with the report. */
class ReportItem(val titleRes: Int, val descRes: Int, val key: String, val isCopyright: Boolean = false)

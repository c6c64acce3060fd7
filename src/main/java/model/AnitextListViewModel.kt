package model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.paging.PagingData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** One animated-text template: its files are anim_text/en/<templateId>-template.html and -config.txt. */
data class AnitextTemplate(val templateId: Int)

/** The animated-text templates found in the app's assets, in id order. */
class AnitextListViewModel(application: Application) : AndroidViewModel(application) {
    val anitextFlow: Flow<PagingData<AnitextTemplate>> = flow {
        val ids = getApplication<Application>().assets.list("anim_text/en").orEmpty()
            .mapNotNull { it.removeSuffix("-template.html").takeIf { id -> id != it }?.toIntOrNull() }
            .sorted()
        emit(PagingData.from(ids.map { AnitextTemplate(it) }))
    }.flowOn(Dispatchers.IO)
}

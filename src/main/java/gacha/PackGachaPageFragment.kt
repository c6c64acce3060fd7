/*
 * Shows one pack's stickers in a vertical staggered grid whose column count comes from remote
 * config. The page shares PackGachaViewModel with its parent fragment and finds its pack by the
 * packId argument. It marks collected stickers from gotStickerIds and keeps them updated while the
 * view exists, then starts a random sticker for the page. Clicks are logged and forwarded to the
 * parent when the parent implements PackGachaPageListener.
 */
package gacha

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.FragmentPackGachaPageBinding
import app.config.RemoteConfigLoader
import kotlinx.coroutines.launch
import com.bratelio.sticker.pojo.OnlineStickerPack
import analytics.Analytics
import app.util.ClickGuard

class PackGachaPageFragment : Fragment() {

    companion object {
        fun newInstance(packId: String): PackGachaPageFragment {
            val fragment = PackGachaPageFragment()
            val args = Bundle()
            // This key must match the one read in onCreate, which fails on a missing value.
            args.putString("packId", packId)
            fragment.arguments = args
            return fragment
        }
    }

    interface PackGachaPageListener {
        fun onStickerClick(sticker: OnlineStickerPack.Sticker)
    }

    private var binding: FragmentPackGachaPageBinding? = null

    private lateinit var viewModel: PackGachaViewModel
    private lateinit var packId: String

    /**
     * This is set only in onViewCreated and only when the parent implements the interface;
     * otherwise clicks are just logged.
     */
    var listener: PackGachaPageListener? = null
    private val adapter = StickerGridAdapter()

    private var spanCount = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 读取远程 grid 配置，未配置时默认 4 列
        spanCount = RemoteConfigLoader.getInstance().gachaConfig.gridCount ?: 4
        // The adapter and the layout manager in setupRecyclerView both use this spanCount, so they
        // agree on columns.
        adapter.setColumnCount(spanCount)
        // This throws when the fragment was built without newInstance arguments.
        packId = arguments?.getString("packId")!!
        // Scoping to the parent fragment gives every page the same view model instance;
        // requireParentFragment throws if the fragment is not nested.
        viewModel = ViewModelProvider(requireParentFragment()).get(PackGachaViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPackGachaPageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not outlive the view; setupRecyclerView returns early when
        // it is null.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = parentFragment
        if (parent is PackGachaPageListener) {
            listener = parent
        }
        setupRecyclerView()
        bindPack()
    }

    private fun setupRecyclerView() {
        val binding = binding ?: return

        // 根据 spanCount 设置不同的间距
        val horizontalPadding = ClickGuard.dpToPx(
            if (spanCount == 4) {
                14f // 4列时
            } else {
                12.5f // 其他列数时
            }
        )
        
        val topPadding = ClickGuard.dpToPx(
            if (spanCount == 4) {
                28.5f // 4列时
            } else {
                14f // 其他列数时
            }
        )
        
        val bottomPadding = ClickGuard.dpToPx(122f) // 底部间距保持不变

        binding.stickerRv.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)

        adapter.setOnStickerClickListener { sticker ->
            Analytics.logEvent("Gacha", "Item", "Click")
            listener?.onStickerClick(sticker)
        }
        // 根据远程 grid 值设置列数
        binding.stickerRv.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        binding.stickerRv.adapter = adapter
    }

    private fun bindPack() {
        // If the view model has no pack with this id yet, the grid stays empty; bindPack runs
        // again only when the view is recreated.
        val pack = viewModel.packs.value.firstOrNull { it.identifier == packId } ?: return
        // The current gotStickerIds value seeds the selection before the collector below applies
        // later changes.
        adapter.setStickers(pack.stickers, viewModel.gotStickerIds.value)
        // Collection is tied to the view lifecycle, so it stops in onDestroyView and restarts with
        // a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.gotStickerIds.collect {
                adapter.setSelectedIds(it)
            }
        }
        // This runs on every view creation, including a view recreated after returning from the
        // back stack.
        viewModel.pageStartRandomSticker(pack.stickers, pack.identifier)
    }
}

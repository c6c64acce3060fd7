package app.preset;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bratelio.sticker.pojo.StickerPack;

import org.json.JSONArray;

import app.navigation.ContentOpener;
import app.sticker2.PackPresetHelper;
import files.FileEntry;
import files.FileIO;

/**
 * The designer's preset packs: one row for each pack that PackPresetHelper has prepared from the
 * bundled preset data (a directory named with the pack identifier), with the name and tray from its
 * contents.json. A tap opens the pack's detail screen. It does not consume back presses.
 */
public class PresetFragment extends Fragment implements BackInterceptor {

    /** The identifiers of the prepared preset packs, sorted. */
    static List<String> presetPackIds() {
        List<String> ids = new ArrayList<>();
        File[] dirs = new File(PackPresetHelper.getPackPresetDir()).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                ids.add(dir.getName());
            }
        }
        String[] sorted = ids.toArray(new String[0]);
        Arrays.sort(sorted);
        return Arrays.asList(sorted);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new PresetAdapter(presetPackIds()));
        return list;
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    private static final class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> ids;

        PresetAdapter(List<String> ids) {
            this.ids = ids;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String id = ids.get(position);
            TextView name = holder.itemView.findViewById(android.R.id.text1);
            // each preset folder holds the pack's contents.json (the pack as the first entry) and its tray
            File dir = new File(PackPresetHelper.getPackPresetDir(), id);
            try {
                StickerPack pack = StickerPack.fromJson(new JSONArray(FileIO.readText(FileEntry.of(new File(dir, "contents.json")))).optJSONObject(0));
                name.setText(pack.getName());
                name.setCompoundDrawablePadding(name.getPaddingStart());
                name.setCompoundDrawablesRelativeWithIntrinsicBounds(new BitmapDrawable(name.getResources(), new File(dir, pack.getTrayImageFile()).getPath()), null, null, null);
            } catch (Exception e) {
                name.setText(id);
            }
            holder.itemView.setOnClickListener(v -> ContentOpener.openPackById(v.getContext(), id, "Preset"));
        }

        @Override
        public int getItemCount() {
            return ids.size();
        }
    }
}

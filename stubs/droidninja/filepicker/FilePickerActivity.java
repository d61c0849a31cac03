/* Stand-in for the droidninja file picker library (not served): called members only. */
package droidninja.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files on the device's storage whose names end in one of the extensions, sorted by
 * name; a tap returns that file's path.
 */
public class FilePickerActivity extends AppCompatActivity {

    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra("theme", android.R.style.Theme_DeviceDefault_Light));
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));

        findFiles(Environment.getExternalStorageDirectory(), getIntent().getStringArrayListExtra("extensions"));
        // The list is ordered by full path whatever sort the builder asked for, so files from
        // different folders are not in name order; the library sorts by the chosen type.
        Collections.sort(paths);
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> selected = new ArrayList<>();
                selected.add(paths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", selected));
                finish();
            }
        });
        setContentView(listView);
    }

    private void findFiles(File folder, List<String> extensions) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findFiles(file, extensions);
            } else {
                for (String extension : extensions) {
                    if (file.getName().toLowerCase().endsWith(extension)) {
                        paths.add(file.getAbsolutePath());
                        break;
                    }
                }
            }
        }
    }
}

/* Stand-in for the droidninja file picker library (not served): called members only. */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;

/**
 * Opens FilePickerActivity for the given extensions; the chosen path comes back under
 * "SELECTED_DOCS" with request code 234.
 */
public class FilePickerBuilder {

    public static final int REQUEST_CODE_DOC = 234;

    private final ArrayList<String> extensions = new ArrayList<>();
    private String title;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /**
     * The count is ignored, so one tap always returns exactly one path, while the library lets the
     * user select up to this many files.
     */
    public FilePickerBuilder setMaxCount(int maxCount) {
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedPaths) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePickerBuilder addFileSupport(String typeName, String[] fileExtensions) {
        for (String extension : fileExtensions) {
            extensions.add(extension);
        }
        return this;
    }

    /**
     * This is ignored, while the library adds its default document types when enabled; here only
     * extensions from addFileSupport are searched.
     */
    public FilePickerBuilder enableDocSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean enable) {
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    public FilePickerBuilder withOrientation(int orientation) {
        return this;
    }

    public void pickFile(Activity activity) {
        activity.startActivityForResult(intent(activity), REQUEST_CODE_DOC);
    }

    public void pickFile(Fragment fragment) {
        fragment.startActivityForResult(intent(fragment.getActivity()), REQUEST_CODE_DOC);
    }

    private Intent intent(Context context) {
        return new Intent(context, FilePickerActivity.class)
                .putExtra("title", title)
                .putExtra("theme", theme)
                .putStringArrayListExtra("extensions", extensions);
    }
}

/* Stand-in for the droidninja file picker library (not served): called members only. */
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name
}

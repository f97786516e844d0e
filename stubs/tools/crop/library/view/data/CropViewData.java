// Stand-in for the crop-view library's data class (not on Maven Central): a crop rectangle.
package tools.crop.library.view.data;

public class CropViewData {
    public int x;
    public int y;
    public int width;
    public int height;
}

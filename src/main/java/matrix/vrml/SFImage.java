/*
 * An image field, type 3, keeping its width, height, component count and pixel bytes as given.
 */
package matrix.vrml;

public class SFImage extends Field
{
	private int width, height, components;
	private byte[] pixels;

	public SFImage(int width, int height, int components, byte[] pixels)
	{
		this.width = width;
		this.height = height;
		this.components = components;
		this.pixels = pixels;
	}

	public int getType() { return 3; }
}

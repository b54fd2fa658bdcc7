/*
 * A vector field, type 10, holding the float array it is given.
 */
package matrix.vrml;

public class SFVec3f extends Field
{
	private float[] value;

	public SFVec3f(float[] value) { this.value = value; }

	public float[] getValue() { return value; }

	public int getType() { return 10; }
}

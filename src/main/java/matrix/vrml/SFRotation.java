package matrix.vrml;

/**
 * Axis x, y, z and angle.
 */
public class SFRotation extends Field
{
	private float[] value;

	public SFRotation(float[] value) { this.value = value; }

	public float[] getValue() { return value; }

	public int getType() { return 6; }
}

/*
 * A string field, type 7, carrying one value unchanged.
 */
package matrix.vrml;

public class SFString extends Field
{
	private String value;

	public SFString(String value) { this.value = value; }

	public String getValue() { return value; }

	public int getType() { return 7; }
}

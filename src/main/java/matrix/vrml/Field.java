package matrix.vrml;

import java.io.Serializable;

/**
 * A VRML97 single-value field. getType numbers the field types in alphabetical order: SFBool 0,
 * SFColor 1, SFFloat 2, SFImage 3, SFInt32 4, SFNode 5, SFRotation 6, SFString 7, SFTime 8,
 * SFVec2f 9, SFVec3f 10.
 */
public abstract class Field implements Serializable
{
	public abstract int getType();
}

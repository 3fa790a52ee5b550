/*
 * Builds a table of public static final strings once, when the class is first initialized. The
 * first group comes straight from byte literals. Each later value comes from passing a byte
 * literal together with cipherKey to f.a and wrapping the result in a String. The static block
 * runs every one of these calls from top to bottom, keeps some results in the blank final fields
 * and drops the rest, so callers only read fields whose values were fixed at load time.
 */
package app.strings;

import a.a.b.b.g.f;

/**
 * No field here is a compile-time constant, because new String(...) is not a constant expression.
 * Other classes therefore read the values at run time instead of inlining them, and the first read
 * of any field from elsewhere runs this class's whole initializer.
 */
public class EncryptedStrings {
	
	/**
	 * Field initializers and the static block run in textual order, so cipherKey already holds its
	 * value when each f.a call below reads it; if this declaration sat after the block, those
	 * reads would be an illegal forward reference and would not compile.
	 */
	public static final String cipherKey = new String(new byte[]{});
	
	/**
	 * These fields, through textJ, decode their bytes with the String(byte[]) constructor, which
	 * uses the platform default charset, so a non-ASCII byte may yield a different character on
	 * machines with different defaults.
	 */
	public static final String extraKey = new String(new byte[]{});
	public static final String outputName = new String(new byte[]{});
	public static final String textB = new String(new byte[]{});
	public static final String textC = new String(new byte[]{});
	public static final String textD = new String(new byte[]{});
	public static final String textE = new String(new byte[]{});
	public static final String textF = new String(new byte[]{});
	
	public static final String textG = new String(new byte[]{});
	public static final String textH = new String(new byte[]{});
	public static final String textI = new String(new byte[]{});
	public static final String textJ = new String(new byte[]{});
	/**
	 * From here on each field is a blank final, so the compiler requires exactly one assignment to
	 * each in the static block; dropping or duplicating an assignment there is a compile error
	 * rather than a silent null.
	 */
	public static final String textK;
	public static final String textL;
	public static final String textM;
	public static final String textN;
	public static final String textO;
	public static final String textP;
	public static final String textQ;
	public static final String textR;
	public static final String textS;
	public static final String textT;
	public static final String textU;
	public static final String textV;
	public static final String textW;
	public static final String textX;
	public static final String textY;
	public static final String textZ;
	
	/**
	 * These six continue the same blank-final set: four are assigned in one unbroken run, and the
	 * last two come after a gap of dropped results.
	 */
	public static final String textUpperA;
	public static final String textUpperB;
	public static final String textUpperC;
	public static final String textUpperD;
	public static final String textUpperE;
	public static final String textUpperF;

	static {
		// Values that are not kept are still decoded, in the original order.
		new String(new byte[]{});
		// Every call in the block passes the same key field, and an exception from any one of them
		// aborts class initialization with ExceptionInInitializerError; after that, every later
		// use of the class fails with NoClassDefFoundError instead of retrying.
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		// Kept results are interleaved with dropped ones, and each field's value comes from the
		// byte literal on its own line. To move a field, move the whole line, keeping in mind that
		// this also changes when its f.a call runs relative to the others.
		textK = new String(f.a(new byte[]{}, cipherKey));
		textL = new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		// textM is the only value kept in this stretch; the calls on both sides of it are still
		// made and their results dropped.
		textM = new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		new String(f.a(new byte[]{},
				cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		// Seventeen consecutive results, textN through textUpperD, are kept one per line in the
		// same order in which the fields are declared.
		textN = new String(f.a(new byte[]{}, cipherKey));
		textO = new String(f.a(new byte[]{}, cipherKey));
		textP = new String(f.a(new byte[]{}, cipherKey));
		textQ = new String(f.a(new byte[]{}, cipherKey));
		textR = new String(f.a(new byte[]{}, cipherKey));
		textS = new String(f.a(new byte[]{}, cipherKey));
		textT = new String(f.a(new byte[]{}, cipherKey));
		textU = new String(f.a(new byte[]{}, cipherKey));
		textV = new String(f.a(new byte[]{}, cipherKey));
		textW = new String(f.a(new byte[]{}, cipherKey));
		textX = new String(f.a(new byte[]{}, cipherKey));
		textY = new String(f.a(new byte[]{}, cipherKey));
		textZ = new String(f.a(new byte[]{}, cipherKey));
		textUpperA = new String(f.a(new byte[]{}, cipherKey));
		textUpperB = new String(f.a(new byte[]{}, cipherKey));
		textUpperC = new String(f.a(new byte[]{}, cipherKey));
		textUpperD = new String(f.a(new byte[]{}, cipherKey));
		// Ten more results are dropped before textUpperE and textUpperF are set.
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		textUpperE = new String(f.a(new byte[]{}, cipherKey));
		textUpperF = new String(f.a(new byte[]{}, cipherKey));
		// These last three calls keep nothing, but they still finish before initialization
		// completes. The JVM holds the class-initialization lock for the whole block, so other
		// threads that touch the class wait until then, and afterwards they see every final field
		// as assigned.
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
		new String(f.a(new byte[]{}, cipherKey));
	}
}

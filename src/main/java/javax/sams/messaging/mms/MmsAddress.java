package javax.sams.messaging.mms;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;

public class MmsAddress extends Address {
	private boolean displayOnly;
	private int coding;

	public static final int ADDRESS_CODING_NORMAL = 1;
	public static final int ADDRESS_CODING_ENCRYPTED = 2;
	public static final int ADDRESS_CODING_OBFUSCATED = 3;

	public MmsAddress(int type, String value)
			throws InvalidArgumentException {

		super(type, value);
		this.displayOnly = false;
		this.coding = ADDRESS_CODING_NORMAL;
	}
	public MmsAddress(
			int type,
			String value,
			boolean displayOnly,
			int addressCoding) throws InvalidArgumentException {

		super(type, value);
		// Only the three coding constants 1 to 3 are accepted. 0 or 4 throws, after the superclass
		// constructor has already run.
		if (addressCoding != ADDRESS_CODING_NORMAL &&
				addressCoding != ADDRESS_CODING_OBFUSCATED &&
				addressCoding != ADDRESS_CODING_ENCRYPTED) {
			throw new InvalidArgumentException(
					"Invalid addressCoding argument value: " + addressCoding);
		}
		this.coding = addressCoding;
		this.displayOnly = displayOnly;
	}
	public boolean getDisplayOnly() {
		return this.displayOnly;
	}
	public int getCoding() {
		return this.coding;
	}
	public boolean equals(Object obj) {
		// Because of the instanceof test, this method never finds a plain Address equal to an
		// MmsAddress.
		if (!(obj instanceof MmsAddress)) {
			return false;
		}
		MmsAddress mmsAddr = (MmsAddress)obj;

		boolean tf = true;
		tf = tf && (this.coding == mmsAddr.coding);
		tf = tf && (this.displayOnly == mmsAddr.displayOnly);
		tf = tf && (super.equals(mmsAddr));
		return tf;
	}
	public int hashCode() {
		int hashCode = 0;
		// For coding 2 with displayOnly true, the extra part is 37*2 + 333 = 407, which is added
		// to the superclass hash.
		hashCode += 37 * this.coding;
		hashCode += 333 * (this.displayOnly? 1: 0);
		hashCode += super.hashCode();
		return hashCode;
	}
	public String toString() {
		return super.toString() +
				", coding=" + this.coding +
				", displayOnly=" + this.displayOnly;
	}
}

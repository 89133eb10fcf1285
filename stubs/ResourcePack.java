import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing service, which is not part of this game. It sends no message and
 * answers every request unpaid. Only a test's own call may set paid.
 */
public final class ResourcePack
{
	
	static boolean paid = false;
	
	public ResourcePack(final MIDlet midlet, final String packFile) {
	}

	/**
	 * Stands for sending one paid message for the given pack; true when it was paid.
	 */
	public final boolean loadPack(final int pack, final boolean confirm) {
		return ResourcePack.paid;
	}
}

/*
 * Runs nothing but an immediate JVM exit with status zero.
 */
package unnamed;

public class PreInit {

	public PreInit() {
		super();
	}
	public static void main(String[] args) 
	{	
		System.exit(0);
	}
}

/*
 * Exits 0 when java.version compares, as a string, at or above 1.3, otherwise with a negative
 * code.
 */
package unnamed;

public class VersionCheck
{
	public static void main(String[] args)
	{
		String version=System.getProperty("java.version");
		String vars[] ={"1.3","1.4","1.5"};
		int i;
		int x=1;
		for(i=0;i<vars.length;i++)
		{
		x=version.compareTo(vars[i]);
		if(x>=0)
		{
			x=0;
			i=vars.length;
		}
		}
		System.exit(x);
	}
}

package Moteur;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Outils de lecture des flux.
 */
public class InputStreamOperations {

	// Lit tout le flux, le ferme et le renvoie en texte UTF-8
	public static String InputStreamToString(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int lu;
		while((lu = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, lu);
		}
		in.close();
		return out.toString("UTF-8");
	}
}

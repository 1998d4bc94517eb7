import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class DeviceListener implements PlayerListener
{

	public final void playerUpdate(Player player, String event, Object data)
	{
		// Resumes only after a DEVICE_UNAVAILABLE set b.g_5, so repeated available events resume
		// once.
		if (event == PlayerListener.DEVICE_AVAILABLE)
		{
			if (b.g_5)
			{
				b.g_5 = false;
				Game.resumeGame();
			}
		}
		else
		{
			if (event == PlayerListener.DEVICE_UNAVAILABLE)
			{
				b.g_5 = true;
			}
		}
	}
}

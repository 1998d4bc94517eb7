import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class DeviceListener implements PlayerListener
{

	public final void playerUpdate(Player player, String event, Object data)
	{
		// Resumes only after a DEVICE_UNAVAILABLE set GameScreen.deviceUnavailable, so repeated available events resume
		// once.
		if (event == PlayerListener.DEVICE_AVAILABLE)
		{
			if (GameScreen.deviceUnavailable)
			{
				GameScreen.deviceUnavailable = false;
				Game.resumeGame();
			}
		}
		else
		{
			if (event == PlayerListener.DEVICE_UNAVAILABLE)
			{
				GameScreen.deviceUnavailable = true;
			}
		}
	}
}

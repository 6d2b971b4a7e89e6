package net.ixsavex.util.conf;

/**
 * Reçoit les modifications d'une Conf.
 */
public interface ConfListener {

    public void confChanged(ConfEvent confEvent);

}

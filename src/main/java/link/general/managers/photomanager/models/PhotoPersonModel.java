package link.general.managers.photomanager.models;

import java.io.Serializable;

/** The person the photos are taken of, handed to the upload screen as extra "baby". */
public class PhotoPersonModel implements Serializable {
}

package link.general.managers.photomanager.models;

import java.io.Serializable;

/** The person the photos are taken of, handed to the upload screen as extra "baby". */
public class PhotoPersonModel implements Serializable {
    public String id;
    public String name;

    public PhotoPersonModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

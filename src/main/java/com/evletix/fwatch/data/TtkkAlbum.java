package com.evletix.fwatch.data;

import java.io.Serializable;

public class TtkkAlbum implements Serializable {
}

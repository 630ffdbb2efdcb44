package org.galvovel.fmradioon.util;

/** One radio station: the values that MainActivity stores under "nome", "link", "categ" and "imagem". */
public class Station {
    /**
     * image can be null: createStationList leaves it so when no bundled station has the chosen
     * link.
     */
    public final String name;
    public final String link;
    public final String category;
    public final String image;

    public Station(String name, String link, String category, String image) {
        this.name = name;
        this.link = link;
        this.category = category;
        this.image = image;
    }
}

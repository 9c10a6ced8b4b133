/*
 * Numbered report fields with codes 0 to 14, where NonUtilise is 0. FindValue scans the constants
 * in declaration order and returns the first one whose code matches the argument.
 */
package com.torbevia.global;

public enum Rapport1 {
    NonUtilise(0),
    TitreGeneral(1),
    DateEtHeureImpression(2),
    CheminFichier(3),

    NumeroPage(4),

    NomAppareil(5),
    NumeroDeSerieAppareil(6),
    VersionAppareil(7),

    NomCampagne(8),
    TypeCampagne(9),
    NombreDePointsCampagne(10),
    IntervalleEnregistrementCampagne(11),
    DateDeDepartCampagne(12),
    DateDeFinCampagne(13),
    CommentaireCampagne(14);



    private int value;
    private Rapport1(int value)
    {
        this.value = value;
    }
    public int getValue()
    {
        return this.value;
    }

    public static Rapport1 FindValue(int Value) {
        Rapport1[] listRapport1 = Rapport1.values();

        for (int i=0; i<listRapport1.length; i++) {
            if (listRapport1[i].getValue()==Value)
                return listRapport1[i];
        }
        // Any code with no match, for example 15 or -1, maps to NonUtilise, so a caller cannot
        // tell it apart from a real 0.
        return NonUtilise;
    }

}

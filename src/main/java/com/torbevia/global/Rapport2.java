/*
 * Numbered report fields with codes 0 to 44. The first five codes match the same fields in
 * Rapport1, and five Voie blocks of eight fields each follow. Block n starts at 5 + 8 × (n − 1),
 * so NomVoie3 is 5 + 16 = 21 and MKTVoie3 is 21 + 7 = 28. FindValue maps a code back to its
 * constant.
 */
package com.torbevia.global;

public enum Rapport2 {
    NonUtilise(0),
    TitreGeneral(1),
    DateEtHeureImpression(2),
    CheminFichier(3),

    NumeroPage(4),

    NomVoie1(5),
    SeuilBasVoie1(6),
    SeuilHautVoie1(7),
    MinimumVoie1(8),
    MaximumVoie1(9),
    MoyenneVoie1(10),
    EcartTypeVoie1(11),
    MKTVoie1(12),

    NomVoie2(13),
    SeuilBasVoie2(14),
    SeuilHautVoie2(15),
    MinimumVoie2(16),
    MaximumVoie2(17),
    MoyenneVoie2(18),
    EcartTypeVoie2(19),
    MKTVoie2(20),

    NomVoie3(21),
    SeuilBasVoie3(22),
    SeuilHautVoie3(23),
    MinimumVoie3(24),
    MaximumVoie3(25),
    MoyenneVoie3(26),
    EcartTypeVoie3(27),
    MKTVoie3(28),

    NomVoie4(29),
    SeuilBasVoie4(30),
    SeuilHautVoie4(31),
    MinimumVoie4(32),
    MaximumVoie4(33),
    MoyenneVoie4(34),
    EcartTypeVoie4(35),
    MKTVoie4(36),

    NomVoie5(37),
    SeuilBasVoie5(38),
    SeuilHautVoie5(39),
    MinimumVoie5(40),
    MaximumVoie5(41),
    MoyenneVoie5(42),
    EcartTypeVoie5(43),
    MKTVoie5(44);


    private int value;
    private Rapport2(int value)
    {
        this.value = value;
    }
    public int getValue()
    {
        return this.value;
    }

    public static Rapport2 FindValue(int Value) {
        Rapport2[] listRapport2 = Rapport2.values();

        for (int i=0; i<listRapport2.length; i++) {
            if (listRapport2[i].getValue()==Value)
                return listRapport2[i];
        }
        // The scan checks all 45 constants. A code with no match, such as 45, returns NonUtilise,
        // so a caller cannot tell it apart from 0.
        return NonUtilise;
    }

}

/*
 * Derives a display name and a time string from a file name of the form name_@[time]@.ext. For
 * example, "run_@[14-30]@.csv" gives "run" and "14:30". When the markers are missing, the whole
 * file name is the display name and the time comes from the file's last-modified time.
 */
package com.torbevia.data;

import android.text.format.DateFormat;

import java.io.File;
import java.util.Date;

public class DataFile
{
    private String dataFileSysName = "";
    private String dataFileDisplayName = "";
    private String dataFileDate = "";

    public DataFile(File oFile)
    {
        // Utiliser le nom du fichier pour le parser
        String strDatasFile = oFile.getName();

        // Nom
        dataFileSysName = strDatasFile;
        int nDebutDate = strDatasFile.indexOf("_@[");
        int nFinDate = strDatasFile.indexOf("]@.");

        String strName = "";
        String strDate = "";
        if (nDebutDate > -1 && nFinDate > -1)
        {
            strName = strDatasFile.substring(0, nDebutDate);
            // Skips the three characters "_@[". The "]@." marker must come after it, otherwise
            // substring throws StringIndexOutOfBoundsException.
            int nLenDate = 3;
            strDate = strDatasFile.substring(nDebutDate + nLenDate, nFinDate);
        }
        else
        {
            strName = strDatasFile;
            // Formats with dashes so that the shared replace below produces "HH:mm" in both
            // branches.
            strDate = DateFormat.format("HH-mm", new Date(oFile.lastModified())).toString();
        }

        strDate = strDate.replace("-", ":");

        setDataFileDisplayName(strName);
        setDataFileDate(strDate);
    }

    public String getDataFileSysName()
    {
        return dataFileSysName;
    }

public String getDataFileDisplayName() {
    return dataFileDisplayName;
}

public void setDataFileDisplayName(String dataFileDisplayName) {
    this.dataFileDisplayName = dataFileDisplayName;
}

public String getDataFileDate() {
    return dataFileDate;
}

public void setDataFileDate(String dataFileDate) {
    this.dataFileDate = dataFileDate;
}
}

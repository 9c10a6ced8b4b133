/*
 * Plain holder pairing a folder name with a file count, both set in the constructor.
 */
package com.torbevia.data;

public class DataFolder
{
    private String dataFolderName = "";
    private int dataFolderFiles = 0;

    public DataFolder(String strDataFolderName, int nDataFolderFiles)
    {
        setDataFolderName(strDataFolderName);
        setDataFolderFiles(nDataFolderFiles);
    }

    public String getDataFolderName() {
        return dataFolderName;
    }

    public void setDataFolderName(String dataFolderName) {
        this.dataFolderName = dataFolderName;
    }

    public int getDataFolderFiles() {
        return dataFolderFiles;
    }

    public void setDataFolderFiles(int dataFolderFiles) {
        this.dataFolderFiles = dataFolderFiles;
    }
}

/*
 * Declares the single-table schema of the curriculum database and creates that table the first
 * time the database is opened. CurriculoSqlite uses the public constants to build its queries.
 */
package com.galvavan.secretariaescolardigital.secretaria.Sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * The table and column names are public so that queries elsewhere stay in step with the schema
     * below.
     */
    public static final String TABELA = "conteudoHabilidade";

    public static final String COLUNA_ID = "id";

    public static final String COLUNA_ID_CHECKBOX_CONTEUDO = "id_checkbox_conteudo";

    public static final String COLUNA_ID_CHECKBOX_HABILIDADE = "id_checkbox_habilidade";

    private static final String DATABASE_NAME = "curriculo.db";
    /**
     * Raising this number makes SQLiteOpenHelper call `onUpgrade` on devices that already hold the
     * database.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The id column fills itself in; neither checkbox column is unique or non-null.
     */
    private static final String TABLE_CREATE = "CREATE TABLE "
            + TABELA + " (" + COLUNA_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUNA_ID_CHECKBOX_CONTEUDO + " INTEGER, "
            + COLUNA_ID_CHECKBOX_HABILIDADE + " INTEGER);";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    /**
     * Only logs the version change; the existing table and its rows are left as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //mete o aviso no Log
        Log.w(SQLiteHelper.class.getName(),
                "Upgrade de banco de dados da versão "
                + oldVersion + " para " + newVersion
        );
    }
}

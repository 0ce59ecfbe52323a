/*
 * Stores pairs of a content checkbox id and a skill checkbox id in one SQLite table, so the skills
 * ticked under each content can be restored. `open` must be called before any insert, delete or
 * query, because `database` stays null until then. The table and its columns come from
 * SQLiteHelper.
 */
package com.galvavan.secretariaescolardigital.secretaria.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;

public class CurriculoSqlite {

    private SQLiteHelper helper;
    private SQLiteDatabase database;
    /**
     * The order matters: `getHabilidades` reads the skill id by position 2 of this array.
     */
    private String[] colunas = {
            SQLiteHelper.COLUNA_ID,
            SQLiteHelper.COLUNA_ID_CHECKBOX_CONTEUDO,
            SQLiteHelper.COLUNA_ID_CHECKBOX_HABILIDADE
    };

    public CurriculoSqlite(Context context) {
        helper = new SQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. No unique constraint exists, so
     * inserting the same pair twice stores two rows.
     */
    public long inserirHabilidade(int checkboxConteudo, int checkboxHabilidade) {

        ContentValues valores = new ContentValues();

        valores.put(SQLiteHelper.COLUNA_ID_CHECKBOX_CONTEUDO, checkboxConteudo);
        valores.put(SQLiteHelper.COLUNA_ID_CHECKBOX_HABILIDADE, checkboxHabilidade);

        Log.d("VALORES INSERIDOS", "CheckboxConteudo: " +
                checkboxConteudo + " CheckboxHabilidade: " + checkboxHabilidade);

        return database.insert(SQLiteHelper.TABELA, null, valores);
    }

    /**
     * Removes every row matching both ids, including duplicates; the two ids are bound as
     * arguments.
     */
    public void deletarHabilidade(int checkboxConteudo, int checkboxHabilidade) {

        String id1 = String.valueOf(checkboxConteudo);
        String id2 = String.valueOf(checkboxHabilidade);

        String clausula = SQLiteHelper.COLUNA_ID_CHECKBOX_CONTEUDO +" = ? AND "
                +SQLiteHelper.COLUNA_ID_CHECKBOX_HABILIDADE+" = ?";

        Log.d("DELETE", "checkboxConteudo: " + String.valueOf(checkboxConteudo)
                + " checkboxHabilidade: " + String.valueOf(checkboxHabilidade)
                + "\n" + clausula);

        database.delete(SQLiteHelper.TABELA, clausula, new String[] {id1, id2});
    }

    /**
     * Drops all skills stored under one content id, for example before saving a new selection for
     * it.
     */
    public void deletarPorConteudo(int checkboxConteudo) {

        String id = String.valueOf(checkboxConteudo);

        String clausula = SQLiteHelper.COLUNA_ID_CHECKBOX_CONTEUDO + " = " + id;

        database.delete(SQLiteHelper.TABELA, clausula, null);
    }

    /**
     * Returns the skill ids saved under one content id, or an empty list when there are none.
     */
    public ArrayList<Integer> getHabilidades(int checkboxConteudo) {

        ArrayList<Integer> habilidades = new ArrayList<>();

        String clausula = SQLiteHelper.COLUNA_ID_CHECKBOX_CONTEUDO +
                " = " + checkboxConteudo;

        Cursor cursor = database.query(SQLiteHelper.TABELA, colunas, clausula, null, null, null, null);

        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {

                habilidades.add(cursor.getInt(2 /* COLUNA_ID_CHECKBOX_HABILIDADE */));

                cursor.moveToNext();
            }
        }

        cursor.close();

        return habilidades;
    }

    /**
     * Empties the table but keeps it in place.
     */
    public void deletarTodos() {

        database.delete(SQLiteHelper.TABELA, null, null);
    }

}

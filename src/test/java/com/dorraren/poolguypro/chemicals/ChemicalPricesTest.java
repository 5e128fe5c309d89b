/*
 * Checks the Chemicals section (selection 2): the thirteen price fields, the button that saves
 * them, and the chemical report that multiplies stored usage by those prices. shown reads the
 * fields in INPUTS order and stored reads the database rows as label=amount pairs, so each test
 * compares screen and storage as single strings. The button reads Update when price rows exist and
 * Save when the table is empty, and its toast reports which of the two happened.
 */
package com.dorraren.poolguypro.chemicals;

import static com.dorraren.poolguypro.TestSupport.idle;
import static com.dorraren.poolguypro.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.SubActivity;
import com.dorraren.poolguypro.TestSupport;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.NamedValue;
import com.dorraren.poolguypro.records.ShotParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Chemicals tab edits the price of each chemical; the chemical report prices with them. */
@RunWith(RobolectricTestRunner.class)
public class ChemicalPricesTest {
    /**
     * Price fields in the order that the screen and the stored rows list the chemicals, which
     * keeps shown() and stored() comparable position by position.
     */
    private static final int[] INPUTS = {R.id.etChemicalsChlorinePrice, R.id.etChemicalsDiChlorinePrice, R.id.etChemicalsTriChlorinePrice,
            R.id.etChemicalsAcidMuriaticPrice, R.id.etChemicalsDryAcidPrice, R.id.etChemicalsSodaAshPrice, R.id.etChemicalsTabPrice,
            R.id.etChemicalsSaltPrice, R.id.etChemicalsWaterClarifierPrice, R.id.etChemicalsPotassiumPrice, R.id.etChemicalsAlgacidePrice,
            R.id.etChemicalsPhosphateRemoverPrice, R.id.etChemicalsSodiumBicarbonatePrice};

    private SubActivity activity;

    private String shown() {
        StringBuilder s = new StringBuilder();
        for (int id : INPUTS) s.append(((EditText) activity.findViewById(id)).getText()).append(' ');
        return s.toString().trim();
    }

    private static String stored() {
        StringBuilder s = new StringBuilder();
        // Amounts are doubles, so a typed 7 comes back as 7.0 and a blank as 0.0.
        for (NamedValue price : TestSupport.db(PoolDatabase::getChemicalPrices)) s.append(price.getLabel()).append('=').append(price.getAmount()).append(' ');
        return s.toString().trim();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String price) {
        ((EditText) activity.findViewById(id)).setText(price);
    }

    @Test
    public void editedPricesAreStoredAndUsedByTheChemicalReport() {
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        ShotParams used = new ShotParams();
        used.setChlorine(2.0); // liquid chlorine
        used.setTabs(4);
        used.setSalt(3); // salt bags
        // Seeded before the section opens, so the History tab lists this record among its reports.
        db.insertChemicalRecord(used, "2024-02-01");
        db.close();

        activity = TestSupport.openSection(2);
        // These prices are present right after the database is created; because rows exist, the
        // button offers Update.
        assertEquals("2.85 2.73 2.32 4.16 1.4 0.44 0.94 6.41 0.4 0.21 0.51 0.95 0.45", shown());
        assertEquals("Update", text(R.id.bChemicalsPriceListSave));
        type(R.id.etChemicalsChlorinePrice, "3.1");
        type(R.id.etChemicalsSaltPrice, "7");
        activity.findViewById(R.id.bChemicalsPriceListSave).performClick();

        assertEquals("Updated", lastToast());
        assertEquals("Chlorine (Liquid)=3.1 Chlorine (Di-Chloro)=2.73 Chlorine (Tri-Chloro)=2.32 Acid Muriatic=4.16 Dry Acid=1.4 Soda Ash=0.44 "
                + "Tabs=0.94 Salt=7.0 Water Clarifier=0.4 Potassium=0.21 Algacide=0.51 Phosphate Remover=0.95 Sodium Bicarbonate=0.45", stored());

        activity.findViewById(R.id.tabHistory).performClick();
        ListView reports = (ListView) TestSupport.shown(activity).getView().findViewById(R.id.lvHistoryListOfReports);
        // Clicks the report at position 1 and idles, so the report screen is filled before its
        // prices are read.
        reports.performItemClick(reports.getChildAt(1), 1, reports.getItemIdAtPosition(1));
        idle();
        // Each cost is usage times the edited price: 2.0 gallons × 3.1 = 6.20, 4 tabs × 0.94 =
        // 3.76, 3 bags × 7 = 21.00, and 6.20 + 3.76 + 21.00 = 30.96.
        assertEquals("$6.20 $3.76 $21.00 30.96", text(R.id.tvChemicalReportsLiquidChlorinePrize) + " " + text(R.id.tvChemicalReportsTabsPrize) + " "
                + text(R.id.tvChemicalReportsSaltPrize) + " " + text(R.id.tvChemicalReportsTotalCost));
    }

    @Test
    public void withNoStoredPricesSaveInsertsOneRowPerChemicalAndBlankCountsAsZero() {
        // Opening and closing PoolDatabase once creates the database file with its price rows, so
        // the raw open below finds the file.
        new PoolDatabase(RuntimeEnvironment.getApplication()).open().close();
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("pool_guy_db").getPath(), null, 0);
        // Empties the price table behind the app's back, so the section opens with no rows and has
        // to insert rather than update.
        raw.delete("chemical_price_table", null, null);
        raw.close();

        activity = TestSupport.openSection(2);
        assertEquals("Save", text(R.id.bChemicalsPriceListSave));
        type(R.id.etChemicalsTabPrice, "1.25");
        // Only the tab price is filled; the twelve blank fields are stored as 0.0, one row per
        // chemical.
        activity.findViewById(R.id.bChemicalsPriceListSave).performClick();

        assertEquals("Saved", lastToast());
        assertEquals("Chlorine (Liquid)=0.0 Chlorine (Di-Chloro)=0.0 Chlorine (Tri-Chloro)=0.0 Acid Muriatic=0.0 Dry Acid=0.0 Soda Ash=0.0 "
                + "Tabs=1.25 Salt=0.0 Water Clarifier=0.0 Potassium=0.0 Algacide=0.0 Phosphate Remover=0.0 Sodium Bicarbonate=0.0", stored());

        // a second save updates the rows just inserted
        type(R.id.etChemicalsSaltPrice, "6.5");
        activity.findViewById(R.id.bChemicalsPriceListSave).performClick();
        assertEquals("Updated", lastToast());
        assertEquals("Chlorine (Liquid)=0.0 Chlorine (Di-Chloro)=0.0 Chlorine (Tri-Chloro)=0.0 Acid Muriatic=0.0 Dry Acid=0.0 Soda Ash=0.0 "
                + "Tabs=1.25 Salt=6.5 Water Clarifier=0.0 Potassium=0.0 Algacide=0.0 Phosphate Remover=0.0 Sodium Bicarbonate=0.0", stored());
    }

    @Test
    public void aPriceLeftAsALoneDecimalPointIsSavedAsZero() {
        activity = TestSupport.openSection(2);
        // A lone decimal point is not a number, yet the save still goes through: it stores 0.0 for
        // that chemical and leaves the other prices unchanged.
        type(R.id.etChemicalsSodaAshPrice, ".");
        activity.findViewById(R.id.bChemicalsPriceListSave).performClick();
        assertEquals("Updated", lastToast());
        assertEquals("Chlorine (Liquid)=2.85 Chlorine (Di-Chloro)=2.73 Chlorine (Tri-Chloro)=2.32 Acid Muriatic=4.16 Dry Acid=1.4 Soda Ash=0.0 "
                + "Tabs=0.94 Salt=6.41 Water Clarifier=0.4 Potassium=0.21 Algacide=0.51 Phosphate Remover=0.95 Sodium Bicarbonate=0.45", stored());
    }
}

/*
 * Shows thirteen chemical price fields and saves what the user types through PoolDatabase. On view
 * creation it loads the stored prices into savedPrices and fills the fields. On a button click it
 * inserts one record per chemical if nothing was stored yet; otherwise it writes only the prices
 * that changed. Index i refers to the same chemical in chemicalNames, priceInputs and savedPrices,
 * and the update path relies on that alignment.
 */
package com.dorraren.poolguypro.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.NamedValue;

import java.util.ArrayList;

public class ChemicalPricesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One field per entry of chemicalNames, wired by position in onCreateView.
     */
    private EditText[] priceInputs;
    private ArrayList<String> chemicalNames;
    private Button saveButton;
    private PoolDatabase db;
    /**
     * Holds prices loaded from the database. An empty array means none are stored yet, which sends
     * savePrices down the insert path instead of the update path.
     */
    private NamedValue[] savedPrices;

    /**
     * Empty text and a lone "." count as 0.0. Any other text must parse as a double, or
     * NumberFormatException reaches the caller.
     */
    private double readPrice(EditText input) {
        String priceText = input.getText().toString();
        if (!priceText.equals("") && !priceText.equals("."))
            return Double.parseDouble(priceText);
        else
            return 0.0;
    }

    /**
     * Copies each stored amount into the field at the same index. Nothing happens when no prices
     * are stored, so the fields keep whatever they show.
     */
    private void showSavedPrices() {
        if (savedPrices.length != 0) {
            for (int i = 0; i < savedPrices.length; i++) {
                priceInputs[i].setText("" + savedPrices[i].getAmount());
            }
        }
    }

    private void savePrices() {
        // The database stays open across every insert or update below and is closed once at the
        // end.
        db.open();
        if (savedPrices.length != 0) {
            for (int i = 0; i < savedPrices.length; i++) {
                // Exact double comparison of the stored amount with the parsed field. For example,
                // a stored 3.5 and the text "3.50" are equal, so no write happens.
                if (savedPrices[i].getAmount() != readPrice(priceInputs[i])) {
                    double newValue = readPrice(priceInputs[i]);
                    db.updateChemicalPrice(new NamedValue(chemicalNames.get(i), newValue));
                    // Keeps the in-memory copy in step, so clicking again with the same text
                    // writes nothing.
                    savedPrices[i].setAmount(newValue);
                }
            }
            Toast.makeText(activity, "Updated", Toast.LENGTH_SHORT).show();
        } else {
            // First save: each chemical gets a record, and a blank field is stored as 0.0.
            for (int i = 0; i < chemicalNames.size(); i++) {
                NamedValue record = new NamedValue();
                record.setLabel(chemicalNames.get(i));
                record.setAmount(readPrice(priceInputs[i]));
                db.insertChemicalPrice(record);
            }
            Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).show();
            // Reloads from the database so savedPrices is no longer empty, and later clicks take
            // the update path.
            savedPrices = db.getChemicalPrices();
            showSavedPrices();
        }
        db.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.removeAllViews();
        View v = inflater.inflate(R.layout.chemicals, container, false);

        chemicalNames = new ArrayList<>();
        chemicalNames.add("Chlorine (Liquid)");                     // 0
        chemicalNames.add("Chlorine (Di-Chloro)");                  // 1
        chemicalNames.add("Chlorine (Tri-Chloro)");                 // 2
        chemicalNames.add("Acid Muriatic");                         // 3
        chemicalNames.add("Dry Acid");                               // 4
        chemicalNames.add("Soda Ash");                               // 5
        chemicalNames.add("Tabs");                                  // 6
        chemicalNames.add("Salt");                                  // 7
        chemicalNames.add("Water Clarifier");                       // 8
        chemicalNames.add("Potassium");                             // 9
        chemicalNames.add("Algacide");                              // 10
        chemicalNames.add("Phosphate Remover");                     // 11
        chemicalNames.add("Sodium Bicarbonate");                    // 12

        priceInputs = new EditText[chemicalNames.size()];
        priceInputs[0] = (EditText) v.findViewById(R.id.etChemicalsChlorinePrice);
        priceInputs[1] = (EditText) v.findViewById(R.id.etChemicalsDiChlorinePrice);
        priceInputs[2] = (EditText) v.findViewById(R.id.etChemicalsTriChlorinePrice);
        priceInputs[3] = (EditText) v.findViewById(R.id.etChemicalsAcidMuriaticPrice);
        priceInputs[4] = (EditText) v.findViewById(R.id.etChemicalsDryAcidPrice);
        priceInputs[5] = (EditText) v.findViewById(R.id.etChemicalsSodaAshPrice);
        priceInputs[6] = (EditText) v.findViewById(R.id.etChemicalsTabPrice);
        priceInputs[7] = (EditText) v.findViewById(R.id.etChemicalsSaltPrice);
        priceInputs[8] = (EditText) v.findViewById(R.id.etChemicalsWaterClarifierPrice);
        priceInputs[9] = (EditText) v.findViewById(R.id.etChemicalsPotassiumPrice);
        priceInputs[10] = (EditText) v.findViewById(R.id.etChemicalsAlgacidePrice);
        priceInputs[11] = (EditText) v.findViewById(R.id.etChemicalsPhosphateRemoverPrice);
        priceInputs[12] = (EditText) v.findViewById(R.id.etChemicalsSodiumBicarbonatePrice);

        saveButton = (Button) v.findViewById(R.id.bChemicalsPriceListSave);
        saveButton.setOnClickListener(this);

        // The database is opened only for this read; savePrices reopens it for each click.
        db = new PoolDatabase(activity);
        db.open();
        savedPrices = db.getChemicalPrices();
        db.close();
        // The button label matches the branch savePrices will take on the first click.
        if (savedPrices.length != 0) {
            saveButton.setText("Update");
        }
        showSavedPrices();
        return v;
    }

    @Override
    public void onClick(View view) {
        savePrices();
    }
}

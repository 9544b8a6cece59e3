/*
 * Stand-in for mancj's MaterialSearchBar, which no registry here serves: a navigation button,
 * a search field and the rows of the earlier searches, in plain Android views.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchBar extends LinearLayout {
    public static final int BUTTON_NAVIGATION = 2;

    private final EditText campo;
    private final LinearLayout linhas;
    private OnSearchActionListener ouvinte;
    private SuggestionsAdapter.OnItemViewClickListener ouvinteSugestoes;
    private List<String> sugestoes = new ArrayList<>();

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    /**
     * Only stock LinearLayout attributes in attrs take effect here; the library's bar reads its
     * own XML attributes, such as the hint and navigation icon settings, which this stub ignores.
     */
    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout barra = new LinearLayout(context);
        ImageView navegacao = new ImageView(context);
        navegacao.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        navegacao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ouvinte.onButtonClicked(BUTTON_NAVIGATION);
            }
        });
        campo = new EditText(context);
        campo.setSingleLine(true);
        campo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        campo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                String texto = campo.getText().toString();
                ouvinte.onSearchConfirmed(texto);
                if (!sugestoes.contains(texto)) {
                    sugestoes.add(texto);
                }
                mostrarSugestoes();
                return true;
            }
        });
        campo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ouvinte.onSearchStateChanged(hasFocus);
            }
        });
        barra.addView(navegacao);
        barra.addView(campo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        linhas = new LinearLayout(context);
        linhas.setOrientation(VERTICAL);
        addView(barra);
        addView(linhas);
    }

    public void setOnSearchActionListener(OnSearchActionListener ouvinte) {
        this.ouvinte = ouvinte;
    }

    public void setSuggstionsClickListener(SuggestionsAdapter.OnItemViewClickListener ouvinte) {
        ouvinteSugestoes = ouvinte;
    }

    public void setLastSuggestions(List<String> sugestoes) {
        this.sugestoes = sugestoes;
        mostrarSugestoes();
    }

    public void clearSuggestions() {
        sugestoes.clear();
        mostrarSugestoes();
    }

    private void mostrarSugestoes() {
        linhas.removeAllViews();
        for (int i = 0; i < sugestoes.size(); i++) {
            final int posicao = i;
            final LinearLayout linha = new LinearLayout(getContext());
            TextView texto = new TextView(getContext());
            texto.setText(sugestoes.get(i));
            TextView apagar = new TextView(getContext());
            apagar.setText("✕");
            linha.addView(texto, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            linha.addView(apagar);
            linha.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ouvinteSugestoes.OnItemClickListener(posicao, linha);
                }
            });
            apagar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ouvinteSugestoes.OnItemDeleteListener(posicao, linha);
                }
            });
            linhas.addView(linha);
        }
    }
}

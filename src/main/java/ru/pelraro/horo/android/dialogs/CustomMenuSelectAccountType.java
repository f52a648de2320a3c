/*
 * Builds an account-type picker menu: the constructor turns each given AuthorizerFactory.Type into
 * a menu item that carries the type as its param, then calls prepare(). On a tap, the param is
 * cast back to the type and passed to the subclass's onAccountTypeSelected().
 */
package ru.pelraro.horo.android.dialogs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory;

/**
 * Представляет стандартное меню с выбором аккаунта. Сам контролирует список аккаунтов и событие onItemSelected()
 */
public abstract class CustomMenuSelectAccountType extends CustomMenu {

    private final List<CustomMenuItem> items = new ArrayList<>();

    public CustomMenuSelectAccountType(Context context, List<AuthorizerFactory.Type> availableTypes) {
        super(context);
        for (AuthorizerFactory.Type type : availableTypes) {
            items.add(new CustomMenuItem(
                    type.getName(context),
                    type.getImageRes(),
                    type
            ));
        }
        // Called after the loop, so items already holds every type when the base class prepares
        // the menu.
        prepare();
    }

    public abstract void onAccountTypeSelected(AuthorizerFactory.Type type);

    @Override
    public String getDialogTitle() {
        return getContext().getString(R.string.add_account);
    }

    @Override
    public ArrayList<CustomMenuItem> getMenuItems(Context context) {
        // The cast holds because items is created as an ArrayList; the field itself is returned,
        // not a copy.
        return (ArrayList<CustomMenuItem>)items;
    }

    @Override
    public boolean onItemSelected(CustomMenuItem item) {
        // Every item built in the constructor carries an AuthorizerFactory.Type as param, so this
        // cast holds for them.
        onAccountTypeSelected((AuthorizerFactory.Type) item.param);
        return true;
    }
}

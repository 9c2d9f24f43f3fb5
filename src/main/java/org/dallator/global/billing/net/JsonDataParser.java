/*
 * Turns a JSON response body into the fields of a DataModel, and offers reflective lookup of the
 * generic type arguments of a class's superclass.
 */
package org.dallator.global.billing.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonDataParser implements DataParser {
    @SuppressWarnings("unchecked")
    public Class getTypeArgument(Class suppressClass) {
        return getTypeArgument(suppressClass, 0);
    }

    @SuppressWarnings("unchecked")
    public Class getTypeArgument(Class suppressClass, int index) throws IndexOutOfBoundsException {
        Type superClass = suppressClass.getGenericSuperclass();

        if (!(superClass instanceof ParameterizedType)) {
            return Object.class;
        }

        Type[] typeArguments = ((ParameterizedType) superClass).getActualTypeArguments();
        if (index >= typeArguments.length || index < 0) {
            return Object.class;
        }

        if (!(typeArguments[index] instanceof Class)) {
            return Object.class;
        }

        return (Class) typeArguments[index];
    }

    @Override
    public <T> void parse(DataModel<T> model, final String response) throws com.google.gson.JsonSyntaxException {
        if (!TextUtils.isEmpty(response)) {
            JsonObject json = (JsonObject) new JsonParser().parse(response);
            model.contentType = json.get("code").getAsString();
            model.tag = json.get("message").getAsString();
            if ("0".equals(model.contentType)) {
                model.result = new Gson().fromJson(json.get("data"), (Type) model.getModelClass());
            }
        } else {
            throw new NullPointerException("DataParser parse method params response is null or empty");
        }
    }
}

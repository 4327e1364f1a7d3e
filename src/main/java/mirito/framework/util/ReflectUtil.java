package mirito.framework.util;

import mirito.xclick.utils.DateUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ReflectUtil
{
    /**
     * A map from <code>Class</code>es to <code>Object</code>s that can
     * be used as the default values for the corresponding primitive
     * types.
     */
    private static final Map<Class<?>, Object> primitiveDefaults =
        new HashMap<Class<?>, Object>();


    /*
     * Initializer to fill in the primitiveDefaults map.
     */
    static {
        primitiveDefaults.put(int.class, Integer.valueOf(0));
        primitiveDefaults.put(short.class, Short.valueOf((short) 0));
        primitiveDefaults.put(byte.class, Byte.valueOf((byte) 0));
        primitiveDefaults.put(float.class, Float.valueOf(0.0f));
        primitiveDefaults.put(double.class, Double.valueOf(0.0));
        primitiveDefaults.put(long.class, Long.valueOf(0));
        primitiveDefaults.put(boolean.class, Boolean.FALSE);
        primitiveDefaults.put(char.class, Character.valueOf('\u0000'));
    }

    public static void setBean(Map params, Object bean)
    {
    	long start = System.currentTimeMillis();
        PropertyDescriptor[] propDescriptors = null;

        try
        {
            BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
            propDescriptors = beanInfo.getPropertyDescriptors();
        }
        catch (IntrospectionException ie)
        {
            throw new RuntimeException(
                    "Couldn't introspect bean " + bean.getClass().toString(), ie);
        }

        if (propDescriptors != null)
        {
            for (int i = 0; i < propDescriptors.length; ++i)
            {
                Method setter = null;
                PropertyDescriptor propDesc = propDescriptors[i];
                Object arg = null;

                setter = propDesc.getWriteMethod();

                if (setter == null || setter.getParameterTypes().length != 1)
                {
                    continue;
                }

                try
                {
                	String key = propDesc.getName().toLowerCase();
                	Class<?> ty = setter.getParameterTypes()[0];

                	if (params.get(key) != null) {
	                	if (params.get(key).getClass() == ty) setter.invoke(bean, params.get(key));
	                	else {
	                		if (ty == int.class) {
	                			try {
	                				int val = Integer.parseInt(params.get(key).toString());
	                				setter.invoke(bean, val);
	                			} catch (Exception e) {}
	                		} else if (ty == long.class) {
	                			try {
	                				long val = Long.parseLong(params.get(key).toString());
	                				setter.invoke(bean, val);
	                			} catch (Exception e) {}
	                		} else if (ty == boolean.class) {
	                			try {
	                				boolean val = Boolean.parseBoolean(params.get(key).toString());
	                				setter.invoke(bean, val);
	                			} catch (Exception e) {}
	                		} else if (ty == String[].class) {
	                			try {
	                				String[] val = {(String)params.get(key)};
	                    			setter.invoke(bean, new Object[]{val});
	                			} catch (Exception e) {}
	                    	} else if (ty == Date.class) {
	                    		try {
	                    			String val = (String)params.get(key);
	                        		Date convDate = DateUtils.getDate(val, "yyyy-MM-dd");
	                    			setter.invoke(bean, convDate);
	                    		} catch (Exception e) {}
	                		}

	                		continue;
	                	}
                	}
                }
                catch (InvocationTargetException ite)
                {
                    throw new RuntimeException("Couldn't invoke method: " + setter,
                            ite);
                }
                catch (IllegalArgumentException iae)
                {
                    throw new RuntimeException(
                            "Couldn't invoke method with 1 arguments: " + setter, iae);
                }
                catch (IllegalAccessException iae)
                {
                    throw new RuntimeException("Couldn't invoke method: " + setter,
                            iae);
                }
            }
        }
    }

    public static HashMap<String, Object> getBeanToParam(Object bean, Map filter)
    {
        HashMap<String, Object> param = new HashMap<String, Object>();

        PropertyDescriptor[] propDescriptors = null;
        String className = "";

        try
        {
            BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
            propDescriptors = beanInfo.getPropertyDescriptors();
        }
        catch (IntrospectionException ie)
        {
            throw new RuntimeException(
                    "Couldn't introspect bean " + bean.getClass().toString(), ie);
        }

        if (propDescriptors != null)
        {
            for (int i = 0; i < propDescriptors.length; ++i)
            {
                PropertyDescriptor propDesc = propDescriptors[i];
                if(filter != null) {
	                if(filter.containsKey(propDesc.getName())) {
	                    continue;
	                }
                }
                Object arg = null;
                Method getter = propDesc.getReadMethod();

                if (getter == null)
                {
                    throw new RuntimeException("No read method for bean property " +
                            bean.getClass() + " " +
                            propDesc.getName());
                }

                try
                {
                	arg = getter.invoke(bean);
                }
                catch (InvocationTargetException ite)
                {
                    throw new RuntimeException("Couldn't invoke method: " + getter,
                            ite);
                }
                catch (IllegalArgumentException iae)
                {
                    throw new RuntimeException(
                            "Couldn't invoke method with 0 arguments: " + getter, iae);
                }
                catch (IllegalAccessException iae)
                {
                    throw new RuntimeException("Couldn't invoke method: " + getter,
                            iae);
                }

                // 나중에 Key를 뺀다거나 custom하게 변경하여야 함
                // null인 값은 담지 않음
                if (arg != null && !arg.equals(bean.getClass())) param.put(propDesc.getName().toLowerCase(), arg);

            }

            return param;
        }

        return param;
    }

    public static void main(String[] args)
    {

    } // main

    /**
     * <code>Class</code>'s property descriptors.
     *
     * This method will introspect the <code>Class</code> so it
     * can be used to modify the object bound to this property.
     *
     * @param c The bean class.
     * @return The <code>PropertyDescriptor</code>s associated with
     * the given bean class.
     * @throws SQLException if an introspection exception occurred.
     */
    public static PropertyDescriptor[] propertyDescriptors(Class<?> c) throws SQLException
    {
        /* Introspector caches BeanInfo classes for better performance. */
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(c);
        }
        catch (IntrospectionException e)
        {
            throw new SQLException("Bean introspection failed: "
                    + e.getMessage());
        }

        return beanInfo.getPropertyDescriptors();
    }

    /**
     * Calls the setter method that corresponds to <code>prop</code>,
     * passing it the <code>value</code> converted to the appropriate
     * type for the given property.
     * @param target The bean whose setter is called.
     * @param prop The property -- can be a primitive or a bean.
     * @param value The value to pass into the setter.
     * @throws SQLException if an error occurs setting the property.
     */
    public static void callSetter(Object target, PropertyDescriptor prop, Object value)
            throws SQLException
    {
        Method setter = prop.getWriteMethod();

        if (setter == null)
        {
            return;
        }
        Class<?> propType = prop.getPropertyType();
        Class[] params=setter.getParameterTypes();
        try
        {
            /*
             * Null becomes the primitive default for primitive properties,
             * or an empty string for String setters.
             */
            if (value == null)
            {
                if (propType != null && propType.isPrimitive())
                {
                    value = primitiveDefaults.get(propType);
                }
                else if(params[0].getName().equals("java.lang.String")){
                    value = "";
                }
            }

            else if( value instanceof java.util.Date ){

                if(params[0].getName().equals("java.sql.Date")){
                    value = new java.sql.Date(((java.util.Date)value).getTime());
                }else if(params[0].getName().equals("java.sql.Time")){
                    value = new Time(((java.util.Date)value).getTime());
                }else if(params[0].getName().equals("java.sql.Timestamp")){
                    value = new java.sql.Timestamp(((java.util.Date)value).getTime());
                }
                else if(params[0].getName().equals("java.lang.String")){
                    value = value.toString();
                }
            }else if(params[0].isPrimitive() && params[0].getName().equals("int")){
                value = new Integer(value.toString());
            }else if(params[0].isPrimitive() && params[0].getName().equals("float")){
                value = new Float(value.toString());
            }else if(params[0].isPrimitive() && params[0].getName().equals("double")){
                value = new Double(value.toString());
            }else if(params[0].isPrimitive() && params[0].getName().equals("boolean")){
                value = new Boolean(value.toString());
            }else if(params[0].isPrimitive() && params[0].getName().equals("long")){
                value = new Long(value.toString());
            }else if(params[0].isPrimitive() && params[0].getName().equals("short")){
                value = new Short(value.toString());
            }else if(params[0].isPrimitive() && params[0].getName().equals("byte")){
                value = new Byte(value.toString());
            }

            if (isCompatibleType(value, params[0]))
            {
                setter.invoke(target, value);
            }
            else
            {
                /*
                 * The value type does not match the setter type:
                 * String setters get the value's string form, others fail.
                 */
                if(params[0].getName().equals("java.lang.String")){
                    setter.invoke(target, String.valueOf(value));
                }else{
                    throw new SQLException(
                            "Cannot set " + prop.getName() + ": incompatible types.");
                }
            }

        }
        catch (IllegalArgumentException e)
        {
            throw new SQLException(
                    "Cannot set " + prop.getName() + ": " + e.getMessage());

        }
        catch (IllegalAccessException e)
        {
            throw new SQLException(
                    "Cannot set " + prop.getName() + ": " + e.getMessage());

        }
        catch (InvocationTargetException e)
        {
            throw new SQLException(
                    "Cannot set " + prop.getName() + ": " + e.getMessage());
        }
    }

    /**
     * ResultSet.getObject() returns an Integer object for an INT column.  The
     * setter method for the property might take an Integer or a primitive int.
     * This method returns true if the value can be successfully passed into
     * the setter method.  Remember that Method.invoke() handles the unwrapping
     * of Integer into an int.
     *
     * @param value The value to be passed into the setter method.
     * @param type The setter's parameter type (non-null)
     * @return boolean True if the value is compatible (null => true)
     */
    public static  boolean isCompatibleType(Object value, Class<?> type)
    {
        // Do object check first, then primitives
        if (value == null || type.isInstance(value))
        {
            return true;

        }
        else if (type.equals(Integer.TYPE) && Integer.class.isInstance(value))
        {
            return true;

        }
        else if (type.equals(Long.TYPE) && Long.class.isInstance(value))
        {
            return true;

        }
        else if (type.equals(Double.TYPE) && Double.class.isInstance(value))
        {
            return true;

        }
        else if (type.equals(Float.TYPE) && Float.class.isInstance(value))
        {
            return true;

        }
        else if (type.equals(Short.TYPE) && Short.class.isInstance(value))
        {
            return true;

        }
        else if (type.equals(Byte.TYPE) && Byte.class.isInstance(value))
        {
            return true;

        }
        else if (type.equals(Character.TYPE) && Character.class.isInstance(value))
        {
            return true;

        }
        else if (type.equals(Boolean.TYPE) && Boolean.class.isInstance(value))
        {
            return true;

        }
        else
        {
            return false;
        }
    }

}

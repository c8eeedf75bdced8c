/*
 * Immutable description of a property's value collection: its category, element range type,
 * minimum and maximum cardinality, and default values. The constructor validates every argument
 * before assigning any field, so a rejected combination logs a severe message and throws
 * IllegalArgumentException without creating the object. The getters return the stored values, and
 * the default list is copied on each read.
 */
package org.dalritor.semanticmodel.impl;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.semanticmodel.ECollectionCategory;

/**
 * This class is a cardinality of type declaration for a concept property<BR>
 * <BR>
 * It is <B>immutable</B>
 */
class TypedCollection
{
  /**
   * Being final and true, it makes the constructor check default values against cardinality and
   * range on every construction.
   */
  static
  final boolean checksEnabled = true;
  
  static
  final String collectionLabel = "Collection";
  
  static
  ILogger logger = new Logger(TypedCollection.class) ;
  
  protected
  ECollectionCategory category = null;

  protected
  NamedElementType range = null; 
  
  /**
   * Never negative once constructed, and never above maxCard unless maxCard is -1.
   */
  protected
  int minCard = 0;
  
  /**
   * A value of -1 means no upper bound; any other stored value is at least 1 and not below
   * minCard.
   */
  protected
  int maxCard = 0;
  
  /**
   * Final list filled once in the constructor and never handed out directly.
   */
  protected
  final List<Object> defaultValues = new Vector<Object>();
  
  TypedCollection(ECollectionCategory category, NamedElementType range, int minCard, int maxCard, List<Object> defaultValues)
  {
    super();
    final String nameFunction = collectionLabel + "::contruct - ";

    if (  (category == null)
       || (range == null)
       )
    {
      final String errorTxt = "(category == null) || (range == null) !?";
      logger.severe(errorTxt);
      throw new IllegalArgumentException(errorTxt);
    }

    if (minCard < 0)
    {
      final String errorTxt = nameFunction + "(minCard < 0) !?";
      logger.severe(errorTxt);
      throw new IllegalArgumentException(errorTxt);
    }

    // Examples: (min 0, max 0) is rejected; (2, -1) is accepted as unbounded; (3, 2) is rejected;
    // (0, 1) is accepted. A value such as -5 is rejected because it is not -1 and is below any
    // allowed minCard.
    if (  (maxCard == 0)
       || ((maxCard != -1)
          && (maxCard < minCard)
          )
       )
    {
      final String errorTxt = nameFunction + "(maxCard == 0) || ((maxCard != -1) && (maxCard < minCard)) !?";
      logger.severe(errorTxt);
      throw new IllegalArgumentException(errorTxt);
    }

    // A Functional collection must have maxCard exactly 1, which with the earlier checks leaves
    // minCard at 0 or 1.
    if (  (category == ECollectionCategory.Functional)
       && (maxCard != 1)
       )
    {
      final String errorTxt = nameFunction + "(category == Functional) && (maxCard != 1) !?";
      logger.severe(errorTxt);
      throw new IllegalArgumentException(errorTxt);
    }

    if  (checksEnabled)
    {
      // A null or empty default list skips these checks, so minCard 2 with no defaults is
      // accepted.
      if  (  (defaultValues != null)
          && (defaultValues.size() != 0)
          )
      {
        // With minCard 2 and maxCard 3, one default fails here, four fail the next test, and two
        // or three go on to the type check.
        if  (defaultValues.size() < minCard)
        {
          final String errorTxt = nameFunction + "defaultValues.size() < minCard !?";
          logger.severe(errorTxt);
          throw new IllegalArgumentException(errorTxt);
        }
        if  (  (maxCard != -1)
            && (defaultValues.size() > maxCard)
            )
        {
          final String errorTxt = nameFunction + "(maxCard != -1) && (defaultValues.size() > maxCard) !?";
          logger.severe(errorTxt);
          throw new IllegalArgumentException(errorTxt);
        }
        for  (Object defaultValue: defaultValues)
        {
          // Every default must be accepted by the range type's acceptsValue, otherwise
          // construction stops at the first value that fails.
          if  (range.acceptsValue(defaultValue) == false)
          {
            final String errorTxt = nameFunction + "A default value is not of type " + range;
            logger.severe(errorTxt);
            throw new IllegalArgumentException(errorTxt);
          }
          
        } // for  (Object defaultValue: defaultValues) 
      } // if  (  (defaultValues != null) ...
    } // if  (checksEnabled)
    
    this.category = category;
    this.range = range;
    this.minCard = minCard;
    this.maxCard = maxCard;
    // A null list leaves the defaults empty; otherwise the values are copied in, so later changes
    // to the caller's list do not reach this object.
    if  (defaultValues != null)
    {
      this.defaultValues.addAll(defaultValues);
    }
  } // TypedCollection(ECollectionCategory category, NamedElementType range, int minCard, int maxCard, List<Object> defaultValues)

  
  public
  ECollectionCategory getCategory()
  {
    return (category);
  }

  
  public
  NamedElementType getRange()
  {
    return (range);
  }

  
  public
  int getMinCard()
  {
    return (minCard);
  }

  
  public
  int getMaxCard()
  {
    return (maxCard);
  }

  
  public
  List<Object> getDefaultValues()
  {
    // A new Vector is built on each call, so callers that modify the returned list leave the
    // stored defaults unchanged.
    return (new Vector<Object>(defaultValues));
  }
} // class TypedCollection

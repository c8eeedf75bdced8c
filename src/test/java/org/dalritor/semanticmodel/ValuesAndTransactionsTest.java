/*
 * Changes values on the zoo model and checks the results: functional, set and list values on a new
 * dog, reads and writes inside read and read-write operations, commit against rollback including
 * rollback of a creation and a removal, and constraint refusals and numeric conversion. The static
 * model field is set at the start of each test body and read by the values and newDog helpers, so
 * the helpers work only inside a running module after that assignment.
 */
package org.dalritor.semanticmodel;

import static org.dalritor.semanticmodel.ZooModel.NS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.dalritor.exceptions.ConstraintBadCardinality;
import org.dalritor.exceptions.ConstraintBadValueType;
import org.dalritor.exceptions.NotInitializedException;
import org.junit.jupiter.api.Test;

class ValuesAndTransactionsTest {

	/**
	 * Shared with the helpers; each test assigns it before use.
	 */
	static ISemanticModel model;

	/**
	 * Value object of the property given by its local name, e.g. "name" becomes NS + "name".
	 */
	static IPropertyValues values(IInstance instance, String property) {
		return instance.getPropertyValues(model.getProperty(NS + property));
	}

	static IInstance newDog(String name) {
		return model.getOntology("http://example.org/zoo").createInstance(model.getConcept(NS + "Dog"), name);
	}

	@Test
	void createsInstancesAndChangesEveryKindOfValue() throws Throwable {
		ZooModel.run(controller -> {
			model = controller.getSemanticModel();
			IInstance pup = newDog("pup");
			assertSame(pup, model.getInstance(NS + "pup"));
			assertSame(model.getConcept(NS + "Dog"), pup.getConcept());

			IFunctionalPropertyValue name = (IFunctionalPropertyValue) values(pup, "name");
			name.setValue("Pup");
			assertEquals("Pup", name.getValue());
			// Removing the matching value clears a functional value to null and returns true.
			assertTrue(name.removeValue("Pup"));
			assertNull(name.getValue());

			ISetPropertyValues sound = (ISetPropertyValues) values(pup, "sound");
			assertTrue(sound.addValue("woof"));
			assertTrue(sound.addValue("yip"));
			assertTrue(sound.removeValue("woof"));
			assertEquals(List.of("yip"), sound.getValues());
			assertTrue(sound.removeAllValues());
			assertEquals(0, sound.getCardinality());

			IListPropertyValues tricks = (IListPropertyValues) values(pup, "tricks");
			tricks.addValueAt("sit", 0);
			tricks.addValueAt("roll", 1);
			// addValueAt inserts and shifts later items: sit, roll with beg inserted at 1 gives
			// sit, beg, roll.
			tricks.addValueAt("beg", 1);
			assertEquals(List.of("sit", "beg", "roll"), tricks.getValues());
			assertEquals("sit", tricks.removeValueAt(0));
			assertEquals(List.of("beg", "roll"), tricks.getValues());

			pup.removeInstance();
			assertNull(model.getElement(NS + "pup"));
		});
	}

	@Test
	void readAndReadWriteOperationsWrapCalls() throws Throwable {
		ZooModel.run(controller -> {
			model = controller.getSemanticModel();
			IInstance rex = model.getInstance(NS + "rex");
			// Each token is handed back to the matching close call.
			IReadToken read = model.startReadOperation();
			assertEquals("Rex", ((IFunctionalPropertyValue) values(rex, "name")).getValue());
			model.closeReadOperation(read);

			IReadWriteToken readWrite = model.startReadWriteOperation();
			((IFunctionalPropertyValue) values(rex, "name")).setValue("Rexy");
			((ISetPropertyValues) values(rex, "sound")).addValue("woof");
			model.closeReadWriteOperation(readWrite);
			assertEquals("Rexy", ((IFunctionalPropertyValue) values(rex, "name")).getValue());
			assertEquals(List.of("woof"), values(rex, "sound").getValues());
		});
	}

	@Test
	void commitKeepsAndRollbackRestores() throws Throwable {
		ZooModel.run(controller -> {
			model = controller.getSemanticModel();
			IInstance rex = model.getInstance(NS + "rex");
			IFunctionalPropertyValue name = (IFunctionalPropertyValue) values(rex, "name");

			ITransactionToken kept = model.startTransaction(false);
			name.setValue("Max");
			((IListPropertyValues) values(rex, "tricks")).addValueAt("sit", 0);
			model.commitTransaction(kept);
			assertEquals("Max", name.getValue());

			ITransactionToken undone = model.startTransaction(false);
			name.setValue("Bob");
			((ISetPropertyValues) values(rex, "sound")).addValue("grr");
			((IListPropertyValues) values(rex, "tricks")).removeValueAt(0);
			IInstance ghost = newDog("ghost");
			// rex is removed after ghost is created inside the same transaction, so the rollback
			// must undo both.
			rex.removeInstance();
			model.rollbackTransaction(undone);

			assertSame(rex, model.getInstance(NS + "rex"));
			assertEquals(EOperationalStatus.Operational, rex.getOperationalStatus());
			assertEquals("Max", name.getValue());
			assertEquals(List.of(), values(rex, "sound").getValues());
			// sit was added in the committed transaction, so it survives; its removal in the
			// rolled-back one is undone.
			assertEquals(List.of("sit"), values(rex, "tricks").getValues());
			assertNull(model.getElement(NS + "ghost"));
			// A dropped creation leaves the element never inserted, not removed.
			assertThrows(NotInitializedException.class, () -> ghost.getOperationalStatus());
		});
	}

	@Test
	void brokenConstraintsAreRefusedAndConvertedValuesFound() throws Throwable {
		ZooModel.run(controller -> {
			model = controller.getSemanticModel();
			IInstance rex = model.getInstance(NS + "rex");
			IFunctionalPropertyValue name = (IFunctionalPropertyValue) values(rex, "name");
			// 42L does not fit the string range, so it is refused and the old name stays.
			assertThrows(ConstraintBadValueType.class, () -> name.setValue(42L));
			assertEquals("Rex", name.getValue());

			ISetPropertyValues weights = (ISetPropertyValues) values(rex, "weights");
			// The int 5 is stored as a long, so adding 5L is found as a duplicate and returns
			// false.
			assertTrue(weights.addValue(5));
			assertFalse(weights.addValue(5L));
			assertTrue(weights.addValue(6));
			// weights allows at most two values, so a third distinct value is refused.
			assertThrows(ConstraintBadCardinality.class, () -> weights.addValue(7));
			assertEquals(2, weights.getCardinality());
			assertTrue(weights.removeValue(5));

			IFunctionalPropertyValue legs = (IFunctionalPropertyValue) values(rex, "legs");
			legs.setValue(4);
			// The int 4 comes back as the Long 4L.
			assertEquals(4L, legs.getValue());
			assertTrue(legs.removeValue(4));
		});
	}
}

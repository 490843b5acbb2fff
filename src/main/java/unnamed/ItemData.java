package unnamed;

final class ItemData {
   /**
    * Stays -1 until the item is given an index.
    */
   int index = -1;
   String title;
   String description;

   ItemData(DataReceiver owner) {
   }
}

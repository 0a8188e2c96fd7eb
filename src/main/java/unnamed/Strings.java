package unnamed;

public class Strings {
    /**
     * [0] level done; [1] to [4] the reasons a run fails; [5] the box of state 101; [8] the
     * heading over a failed run. [6] and [7] are not read.
     */
    public static String[] messages = {"Готово! Жми огонь", "Машина потеряна", "Время вышло", "Цель ушла",
            "Машина разбита", "Пауза", "", "", "Провал!"};
    /**
     * The names of the seven levels in the level list.
     */
    public static String[] levelNames = {"1. Лес", "2. Погоня", "3. Ямы", "4. Мост", "5. Прыжки", "6. Ливень",
            "7. Инкассатор"};
}
